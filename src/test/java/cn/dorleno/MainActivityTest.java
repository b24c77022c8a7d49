/*
 * Tests of the home screen: the guide tap that opens MainActivity, switching between the two tab
 * fragments, the merchant entries that each open WebViewActivity with a url and title, and the two
 * cycling banners. Clicks are made on real views found by id. Each started intent is taken once
 * from the activity's shadow, so every check reads the intent of the click just made. Fragment
 * changes and timed banner moves only show after the main looper is run.
 */
package cn.dorleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.dorleno.fragment.MainT2Fragment;
import cn.dorleno.fragment.MainT3Fragment;
import cn.dorleno.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds MainActivity with no extras through create, start and resume.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void guideTapOpensMainWhoseTabsSwitch() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_image).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The intent the guide started is fed back in, so the main screen is built as the guide
        // opens it; it starts on the MainT2Fragment tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT2Fragment);
        main.findViewById(R.id.main_t3_layout).performClick();
        // Fragment transactions are committed through the main looper, so it must run before the
        // fragment in main_viewArea changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT3Fragment);
        main.findViewById(R.id.main_t2_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT2Fragment);
    }

    @Test
    public void merchantEntriesOpenTheirPages() throws Exception {
        // The stored merId is read into the external-login urls, which is why every ext entry
        // below carries merId=M1 followed by its extSysId.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorleno", 0).edit().putString("merId", "M1").commit();
        MainActivity main = launch();
        String ext = Constants.server_host + "/extSysLogin?agentId=10001&merId=M1&extSysId=";
        // Each row holds the view id to click, then the url and the title the started
        // WebViewActivity must carry.
        Object[][] entries = {
                {R.id.main_t2_11, "http://www.kuaicha.info/", "征信查询"},
                {R.id.m2_dkfw, "https://jkentry.weshare.com.cn/regisiter.html?c=5700", "贷款"},
                {R.id.m2_lcgm, ext + "0000", "我要理财"},
                {R.id.main_t2_2, ext + "0001", "手机充值"},
                {R.id.main_t2_4, "https://www.shfft.com/", "生活缴费"},
                {R.id.main_t2_3, "http://www.kuaidi100.com/", "快递查询"},
                {R.id.main_t2_5, "http://www.jd.com", "京东购物"},
                {R.id.main_t2_12, "http://www.ctrip.com", "携程旅行"},
                {R.id.main_t2_10, "http://gh.wy.guahao.com", "城市服务"},
                {R.id.main_t2_1, "file:///android_asset/zongchou10001.html", "众筹"},
                {R.id.main_t2_6, "file:///android_asset/buy10001.html", "一元夺宝"},
                {R.id.main_t2_7, "file:///android_asset/zero10001.html", "零元购物"},
                {R.id.main_t2_8, "file:///android_asset/etc10001.html", "ETC充值"},
                {R.id.main_t2_9, "file:///android_asset/money10001.html", "加油站充值"}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(e[1], i.getStringExtra("url"));
            assertEquals(e[2], i.getStringExtra("title"));
            if (((String) e[1]).startsWith("file:///android_asset/")) {
                main.getAssets().open(((String) e[1]).substring(22)).close();
            }
        }
        main.findViewById(R.id.icon_message2).performClick();
        assertEquals(PushMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersCycleAndOpenSharePage() {
        MainActivity main = launch();
        // Both banners are built alike, each with three pages and one indicator dot per page.
        for (int id : new int[] {R.id.ad_view, R.id.ad_views}) {
            ViewGroup banner = (ViewGroup) main.findViewById(id);
            ViewPager pager = (ViewPager) banner.findViewById(R.id.adv_pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(3, ((ViewGroup) banner.findViewById(R.id.viewGroup)).getChildCount());
        }
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.ad_view);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.adv_pager);
        ViewGroup dots = (ViewGroup) banner.findViewById(R.id.viewGroup);
        // 3.5 seconds of main-looper time move the first banner one page on, and the dot of that
        // page turns opaque white.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) dots.getChildAt(1).getBackground()).getColor());
        // At 9.5 seconds in all the pager is back on page 0, so the move after the last page wraps
        // to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, pager.getCurrentItem());

        View image = null;
        // Pages are found by content description rather than by position; the loop keeps the last
        // match, and if none matches, image stays null and the click fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("广州".equals(pager.getChildAt(i).getContentDescription())) {
                image = pager.getChildAt(i);
            }
        }
        image.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewMoretwoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("分享赚钱", i.getStringExtra("title"));
    }
}
