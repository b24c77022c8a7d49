package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.alverio.emv.CardInfo;
import com.alverio.emv.PbocTransaction;
import com.brivofen.nfc.PayLauncher;
import com.brivofen.nfc.ui.PayStartActivity;
import com.gardazo.xpos.bt2mode.dbridge.BtDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of the libraries, each called as a caller would. Run with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void utilities() throws Exception {
        // 3DES with a hex key: the text is zero-padded to whole blocks and decrypted back to the text
        String key = "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF";
        String cipher = com.android.common.support.common.util.crypto.DesUtil.encryptDes(key, "dorleno");
        String plain = com.android.common.support.common.util.crypto.DesUtil.decryptDes(key, cipher);
        System.out.println("3DES: " + cipher + " -> \"" + plain + "\"");
    }

    @Test
    public void cardRead() throws Exception {
        // A purchase of 1.00 on the card reader stand-in's default card (stubs/cards/qpboc.properties)
        CardInfo info = PbocTransaction.getInstance().startTransaction("100");
        System.out.println("card " + info.getCardNumber() + " expiry " + info.getServiceCode()
                + " path " + info.getTrack2() + "\n  tags " + info.getIssuerName());
    }

    @Test
    public void payLauncher() throws Exception {
        // The plugin's pay screen, started for a result from an activity, reads the stand-in's card.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new PayLauncher(caller).startPay("100", null, true);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity pay = Robolectric.buildActivity(PayStartActivity.class, started).setup().get();
        while (!pay.isFinishing()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("pay result " + shadowOf(pay).getResultCode() + ", card "
                + shadowOf(pay).getResultIntent().getStringExtra("cardNo"));
    }

    @Test
    public void bluetoothDeviceInfo() throws Exception {
        Parcel in = Parcel.obtain();
        in.writeString("POS");
        in.writeString("00:11:22:AA:BB:CC");
        for (int field : new int[] {-60, 1, 1, 1, 0}) { // rssi, autoConnect, direction, status, bond state
            in.writeInt(field);
        }
        in.setDataPosition(0);
        BtDeviceInfo info = (BtDeviceInfo) BtDeviceInfo.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        info.writeToParcel(out, 0);
        out.setDataPosition(0);
        System.out.println("Bluetooth device: " + info + ", back out of a parcel: " + BtDeviceInfo.CREATOR.createFromParcel(out));
    }
}
