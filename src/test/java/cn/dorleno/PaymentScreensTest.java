/*
 * Tests for the receive-money screen and the share-pay screen. Each QR-code entry opens a web
 * screen on a url carrying the merchant id and a settlement type. The web screen loads that url
 * under its title, and the back buttons finish their activities.
 */
package cn.dorleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorleno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

    @Test
    public void qrPagesOpenInTheWebScreenAndBackCloses() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dorleno", 0).edit().putString("merId", "M1").commit();
        Payee_activity payee = Robolectric.buildActivity(Payee_activity.class).setup().get();
        // The liqType value is appended per button: main_bg_t1 gives T1 and main_bg_d0 gives T0.
        String qr = Constants.server_host + "/doRecvQrCode?agentId=10001&merId=M1&liqType=";
        payee.findViewById(R.id.main_bg_t1).performClick();
        assertEquals(qr + "T1", shadowOf(payee).getNextStartedActivity().getStringExtra("url"));
        payee.findViewById(R.id.main_bg_d0).performClick();
        Intent t0 = shadowOf(payee).getNextStartedActivity();
        assertEquals(WebViewMoreActivity.class.getName(), t0.getComponent().getClassName());
        assertEquals(qr + "T0", t0.getStringExtra("url"));

        // Building WebViewMoreActivity from the intent just started checks both ends: the web
        // screen reads the same extras the payee screen wrote.
        WebViewMoreActivity web = Robolectric.buildActivity(WebViewMoreActivity.class, t0).setup().get();
        assertEquals("收款码", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The WebView shadow records the last url loaded, which shows the url extra was loaded
        // unchanged.
        assertEquals(qr + "T0", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.web_title_back).performClick();
        assertTrue(web.isFinishing());
        payee.findViewById(R.id.button1).performClick();
        assertTrue(payee.isFinishing());
    }

    @Test
    public void sharePayBackCloses() {
        Share_pay_Activity sharePay = Robolectric.buildActivity(Share_pay_Activity.class).setup().get();
        sharePay.findViewById(R.id.button1).performClick();
        assertTrue(sharePay.isFinishing());
    }
}
