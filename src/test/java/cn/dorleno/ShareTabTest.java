/*
 * Tests the share tab of MainActivity as it reads merchant data from the "dorleno" preferences.
 * The level text and upgrade button follow merType and the chosen level tab, and the upgrade opens
 * a payment page whose amount depends on the level. The share buttons open QR, list, income, SMS,
 * chooser and messaging-app targets. Each test writes the preferences, then launches the screen
 * and selects the tab through shareTab. It then clicks views by id and checks the intents taken
 * from the activity's shadow, as well as toasts and dialogs.
 */
package cn.dorleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.dorleno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTabTest {

    /** The main screen on the share tab, for a merchant of the given merType. */
    private MainActivity shareTab(String merType) {
        // commit writes every value before the screen is built; tgRecordSumLev1 and
        // tgRecordSumLev2 feed the two merchant-count toasts.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorleno", 0).edit()
                .putString("merType", merType).putString("merId", "M1").putString("loginId", "13800000000")
                .putString("merName", "小店").putString("tgRecordSumLev1", "3").putString("tgRecordSumLev2", "7")
                .commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_t3_layout).performClick();
        // Running the main looper commits the fragment switch, so the share tab's views exist when
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, taking it off the shadow's queue so the next click
     * reads its own.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void levelFollowsMerTypeAndLevelTabs() {
        // Each row holds a merType, the expected rate text and the upgrade button text, or null
        // when the upgrade row must be hidden, as it is for C.
        String[][] levels = {{"A", "0.5%D+0秒到（当天到账）", "升级土豪"}, {"B", "0.46%D+0秒到（当天到账）", "升级兄弟"},
                {"C", "0.42%D+0秒到（当天到账）", null}};
        MainActivity main = null;
        for (String[] level : levels) {
            main = shareTab(level[0]);
            assertEquals(level[1], text(main, R.id.m3_tv_fl));
            assertEquals(level[2] == null ? View.GONE : View.VISIBLE, main.findViewById(R.id.m3rlsj).getVisibility());
            if (level[2] != null) {
                assertEquals(level[2], text(main, R.id.m3_tv_sj));
            }
        }
        // A C merchant looking at a lower level: shown, but the upgrade button is off.
        main.findViewById(R.id.m3_tv_th).performClick();
        assertEquals("★ 推广5人升至此级", text(main, R.id.m3_tv_tg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.m3rlsj).getVisibility());
        assertFalse(main.findViewById(R.id.m3_tv_sj).isEnabled());
        // Selecting m3_tv_xd hides the upgrade row again for this C merchant.
        main.findViewById(R.id.m3_tv_xd).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.m3rlsj).getVisibility());
    }

    @Test
    public void upgradeOpensPaymentPageForTheChosenLevel() {
        MainActivity main = shareTab("A");
        // The level amount is appended to the remark, so an A merchant's default upgrade reads
        // bpqb100 with transAmt 100.00; after m3_tv_th is picked, both become 188.
        String pay = Constants.server_host + "/createPay?upgradeRemark=bpqb";
        Intent i = click(main, R.id.m3_tv_sj);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pay + "100&gateId=counectwx&transAmt=100.00&merId=M1", i.getStringExtra("url"));
        assertEquals("会员升级", i.getStringExtra("title"));
        main.findViewById(R.id.m3_tv_th).performClick();
        // For an A merchant the same level tab leaves the button enabled, unlike for the C
        // merchant above.
        assertTrue(main.findViewById(R.id.m3_tv_sj).isEnabled());
        i = click(main, R.id.m3_tv_sj);
        assertEquals(pay + "188&gateId=counectwx&transAmt=188.00&merId=M1", i.getStringExtra("url"));
    }

    @Test
    public void shareActionsOpenTheirTargets() {
        MainActivity main = shareTab("A");
        // The QR page gets the merchant's merId and loginId in its url and merName as its title.
        Intent qr = click(main, R.id.main_share_scanning);
        assertEquals(WebViewMoretwoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(Constants.server_host + "/createTgQrCode?agentId=10001&merId=M1&loginId=13800000000",
                qr.getStringExtra("url"));
        assertEquals("小店", qr.getStringExtra("title"));
        assertEquals(MerListActivity.class.getName(), click(main, R.id.main_share_record).getComponent().getClassName());
        assertEquals(ShouyiFxActivity.class.getName(), click(main, R.id.m3_tv_syfx).getComponent().getClassName());

        Intent sms = click(main, R.id.main_share_note);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body opens with the merName from the preferences.
        assertTrue(sms.getStringExtra("sms_body").startsWith("来自小店的分享 dorlenoAPP 下载注册地址"));
        Intent chooser = click(main, R.id.main_share_qq);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose EXTRA_TEXT equals the SMS body.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sms.getStringExtra("sms_body"), share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.m3_wdsh).performClick();
        // The two toasts report the stored tgRecordSumLev1 and tgRecordSumLev2 values, 3 and 7.
        assertEquals("您的基础商户数为3人", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.main_t3_3).performClick();
        assertEquals("您的衍生商户数为7人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatDialogCancelsAndSharesOnlyWithWechatInstalled() {
        MainActivity main = shareTab("A");
        // The first round only checks that the cancel button dismisses the share dialog.
        main.findViewById(R.id.main_weixinfriend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.main_weixinfriend).performClick();
        // Without the target package installed, choosing this option only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的手机未安装微信，请安装……", ShadowToast.getTextOfLatestToast());

        // Installing a package of this name through the shadow package manager is what lets the
        // send below go ahead.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        main.findViewById(R.id.main_weixinfriend).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_wxfriend_layout).performClick();
        // The dialog closes on the choice itself; the send and the success toast arrive only after
        // the looper runs.
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The ACTION_SEND intent is restricted to that one package, and its subject carries
        // merName.
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains("小店"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
