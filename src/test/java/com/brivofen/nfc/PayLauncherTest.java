/*
 * Drives PayLauncher end to end under Robolectric. Each launch is caught as a start-for-result on
 * the caller, the named screen is built from that intent and run until it finishes, and its result
 * is fed back to the caller. The card the screens read is picked by the smartcard.card system
 * property, which is cleared after every test so the default card applies again.
 */
package com.brivofen.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfc.ui.SwiperCardActivity;
import com.brivofen.nfcstd.BrivoFen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {
    private static final String CARD_NO = "6212345678901234";

    /**
     * Public and static so the fragment manager can instantiate it; it keeps the request code and
     * data it was last given.
     */
    public static class ResultFragment extends Fragment {
        int requestCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
        }
    }

    /**
     * Built and resumed fresh for each test instance, and used as the activity the launcher starts
     * screens from.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void insertDefaultCard() {
        System.clearProperty("smartcard.card");
    }

    /** Runs the screen that the caller started and hands its result back to the caller. */
    private static Activity runScreen(Activity caller, Class<? extends Activity> screenClass,
                                      int requestCode) throws InterruptedException {
        // Takes the earliest start-for-result, so each launch must be followed by one runScreen
        // before the next launch.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // Waits up to 500 rounds of 10 ms, about five seconds, running whatever the main looper
        // has queued each round. The assert below fails if the screen never finished.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and intent to the caller as a finished sub-activity
        // would, which is also how a fragment's result reaches the fragment.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void cardNoReaderReturnsTheCardNumber() throws Exception {
        new PayLauncher(caller).startCardNoReader();
        // BrivoFen.cardNoCod is the request code the card-number screen must be started with.
        Activity screen = runScreen(caller, SwiperCardActivity.class, BrivoFen.cardNoCod);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(CARD_NO, shadowOf(screen).getResultIntent().getStringExtra("cardNo"));

        // a 19-digit number comes back without the F that pads it to whole bytes
        System.setProperty("smartcard.card", "stubs/cards/pboc.properties");
        new PayLauncher(caller).startCardNoReader();
        screen = runScreen(caller, SwiperCardActivity.class, BrivoFen.cardNoCod);
        assertEquals("6299990012345678901", shadowOf(screen).getResultIntent().getStringExtra("cardNo"));
    }

    @Test
    public void payChargesTheAmountAndQueryReadsWithZero() throws Exception {
        PayLauncher launcher = new PayLauncher(caller);
        // Amount "100" shows up in icData as 9F02 with six bytes, 000000000100. The card number
        // passed in goes into the intent and comes back in the result.
        launcher.startPay("100", CARD_NO, true);
        Activity pay = runScreen(caller, PayStartActivity.class, BrivoFen.reqCod);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(CARD_NO, pay.getIntent().getStringExtra("cardNo"));
        Intent paid = shadowOf(pay).getResultIntent();
        assertEquals(CARD_NO, paid.getStringExtra("cardNo"));
        assertTrue(paid.getStringExtra("icData").contains("9F0206000000000100"));

        // Without a card number, no cardNo extra is put in the intent.
        launcher.startPayWithoutCard("250", false);
        Activity withoutCard = runScreen(caller, PayStartActivity.class, BrivoFen.reqCod);
        assertFalse(withoutCard.getIntent().hasExtra("cardNo"));
        assertTrue(shadowOf(withoutCard).getResultIntent().getStringExtra("icData").contains("9F0206000000000250"));

        // A query with an empty amount reads with amount zero.
        launcher.startQuery("", true);
        Activity query = runScreen(caller, PayStartActivity.class, BrivoFen.reqCod);
        assertTrue(shadowOf(query).getResultIntent().getStringExtra("icData").contains("9F0206000000000000"));
    }

    @Test
    public void payFromAFragmentReturnsToTheFragment() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultFragment fragment = new ResultFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
        new PayLauncher(fragment).startPay("100", null, true);
        // A fragment's request travels through the host with the fragment's index plus one shifted
        // above the low 16 bits, so the first fragment gives 0x10000 + reqCod. The fragment then
        // receives reqCod back.
        runScreen(host, PayStartActivity.class, 0x10000 + BrivoFen.reqCod);
        assertEquals(BrivoFen.reqCod, fragment.requestCode);
        assertEquals(CARD_NO, fragment.data.getStringExtra("cardNo"));
    }

    @Test
    public void failedReadCancelsWithTheCardReadersMessage() throws Exception {
        // A card file describing no card makes the screen cancel and pass the card reader's
        // message through under msg.
        System.setProperty("smartcard.card", "stubs/cards/none.properties");
        new PayLauncher(caller).startPay("100", null, true);
        Activity screen = runScreen(caller, PayStartActivity.class, BrivoFen.reqCod);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("no card in the field", shadowOf(screen).getResultIntent().getStringExtra("msg"));
    }
}
