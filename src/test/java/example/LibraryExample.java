package example;

import com.alverio.emv.CardInfo;
import com.alverio.emv.PbocTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the libraries, each called as a caller would. Run with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void utilities() throws Exception {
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
    }

    @Test
    public void bluetoothDeviceInfo() throws Exception {
    }
}
