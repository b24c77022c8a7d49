/*
 * Exercises the app's server calls against an in-process HTTP back end that answers from a
 * merchant data file. Before each test the back end starts on a free port and
 * Constants.server_host is pointed at it. After each test the server stops and the saved host and
 * key are written back, since the tests change those static values. Calls go through SmsTask,
 * HttpRequest.getResponse and, in the tab tests, the background queries MainActivity starts, whose
 * results reach the main thread only when its looper is run.
 */
package cn.dorleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.dorleno.async.SmsTask;
import cn.dorleno.http.HttpRequest;
import cn.dorleno.util.Constants;

/** The server calls against the back-end stand-in, started in-process with its data file. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * These are read at construction, before startServer changes them, so restore can put back the
     * values the other tests expect.
     */
    private final String host = Constants.server_host, key = Constants.server_md5key;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read from the bound address.
        server = BackendServer.start(0, new File("stubs/backend/merchants.txt"));
        Constants.server_host = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void restore() {
        server.stop(0);
        Constants.server_host = host;
        Constants.server_md5key = key;
    }

    /**
     * Pairs alternate key and value, so an odd count throws at pairs[i + 1]; the response text is
     * parsed as JSON, so a non-JSON answer fails here.
     */
    private static JSONObject post(String url, String... pairs) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(HttpRequest.getResponse(Constants.server_host + url, map));
    }

    @Test
    public void smsCodeIsSentToTheMerchantsMobile() throws Exception {
        // execute().get() blocks the test thread until the task's background work returns its
        // string.
        JSONObject answer = new JSONObject(new SmsTask("13800138000").execute().get());
        assertEquals("000", answer.getString("respCode"));
        assertTrue(answer.getString("smsCode").matches("\\d{6}"));
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        Constants.server_md5key = "wrongkey";
        // With server_md5key changed, the request's signature no longer matches and the back end
        // answers respCode 003.
        assertEquals("003", new JSONObject(new SmsTask("13800138000").execute().get()).getString("respCode"));
    }

    @Test
    public void serverDownGives999999() throws Exception {
        server.stop(0);
        // With nothing listening, SmsTask returns the bare string 999999 instead of JSON.
        assertEquals("999999", new SmsTask("13800138000").execute().get());
    }

    @Test
    public void queriesAnswerFromTheDataAndUnknownMerchantGets008() throws Exception {
        assertEquals("2", post(Constants.server_queryMerLiqCard_url, "merId", "100000000001").getString("totalNum"));
        JSONObject bal = post(Constants.server_queryMerBal_url, "merId", "100000000001", "acctType", "PAY0");
        // The available balance is the account balance less the frozen one: 1234.50 - 200.00 =
        // 1034.50.
        assertEquals("1234.50/200.00/1034.50",
                bal.getString("acctBal") + "/" + bal.getString("frzBal") + "/" + bal.getString("avlBal"));
        JSONObject info = post(Constants.server_queryMerInfo_url, "merId", "100000000001", "loginId", "13800138000");
        assertEquals("268.80/12/5",
                info.getString("tgBalSum") + "/" + info.getString("tgRecordSum") + "/" + info.getString("tgSmSum"));
        // A merId absent from the data file gets respCode 008.
        assertEquals("008", post(Constants.server_queryMerBal_url, "merId", "999", "acctType", "PAY0")
                .getString("respCode"));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dorleno", 0);
    }

    /** Lets the tabs' background queries answer until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round runs the main looper so that
        // callbacks posted by background tasks are delivered, and the final assertion fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tabQueriesStoreTheMerchantsFiguresAndShareUrl() throws Exception {
        prefs().edit().putString("merId", "100000000001").putString("loginId", "13800138000").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's query runs as soon as the screen is set up and stores totalNum 2 from
        // the data file.
        waitFor(() -> "2".equals(prefs().getString("totalNum", null)));

        // The second tab's query only starts once that tab is selected; it stores tgBalSum,
        // tgRecordSum and tgSmSum.
        main.findViewById(R.id.main_t3_layout).performClick();
        waitFor(() -> "268.80".equals(prefs().getString("tgBalSum", null)));
        assertEquals("12/5", prefs().getString("tgRecordSum", "") + "/" + prefs().getString("tgSmSum", ""));
        main.findViewById(R.id.main_share_note).performClick();
        // The share text ends in a registration url built from the current host, with the stored
        // loginId as mobile.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("sms_body")
                .endsWith(Constants.server_host + "/doReg?agentId=10001&mobile=13800138000"));
    }

    private static void assertConfirmOpensLogin(MainActivity main, AlertDialog relogin) {
        assertEquals("登录失效，请重新登录!！", shadowOf(relogin).getMessage().toString());
        // Confirming the dialog must open LoginActivity; the looper is run so the work the click
        // posts completes.
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMerchantIsAskedToLogInAgainOnBothTabs() throws Exception {
        prefs().edit().putString("merId", "999").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For an unknown merchant the first tab's query answers 008, and the screen shows a
        // re-login dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertConfirmOpensLogin(main, relogin);

        main.findViewById(R.id.main_t3_layout).performClick();
        // Waiting for a different dialog object shows that the second tab raised its own prompt
        // and the check is not matching the first one again.
        waitFor(() -> ShadowDialog.getLatestDialog() != relogin);
        assertConfirmOpensLogin(main, (AlertDialog) ShadowDialog.getLatestDialog());
        // The failed query stores no totalNum.
        assertEquals(null, prefs().getString("totalNum", null));
    }
}
