/*
 * Launch-flow tests for leadactivity, which counts launches in the "savename" preferences. A first
 * launch shows a five-page pager whose last page opens GuideActivity. Later launches skip straight
 * to the guide, and a reset of the count brings the pager back. Each test builds the activity
 * through setup, then reads the started intent from its shadow and the stored preferences;
 * launching twice in one test is how the later-launch path is reached.
 */
package cn.dorleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

    /**
     * setup drives create, start and resume, so whatever the activity starts or finishes during
     * those steps is already recorded on the returned controller.
     */
    private ActivityController<leadactivity> launch() {
        return Robolectric.buildActivity(leadactivity.class).setup();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("savename", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchShowsFivePagesAndTheLastOpensGuide() {
        leadactivity lead = launch().get();
        assertFalse(lead.isFinishing());
        assertNull(shadowOf(lead).getNextStartedActivity());
        ViewPager pager = (ViewPager) lead.findViewById(R.id.viewpager1);
        assertEquals(5, pager.getAdapter().getCount());

        // Jumping without animation to index 4, the last of the five pages, is what starts the
        // guide.
        pager.setCurrentItem(4, false);
        Intent next = shadowOf(lead).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lead.isFinishing());
        // onPageSelected and onPageScrolled both report page 4; the guide opens once
        assertNull(shadowOf(lead).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToGuide() {
        launch();
        ActivityController<leadactivity> controller = launch();
        leadactivity again = controller.get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(1, prefs().getInt("times", -1));
        controller.destroy();
        assertFalse(BaseActivity.allActivity.contains(again));
    }

    @Test
    public void newVersionResetsTheCountAndTheFlag() {
        launch();
        prefs().edit().putInt("times", 5).commit();
        // With the "yyfpos" preferences cleared, the launch resets the count from 5 to 0 and
        // writes silentMOde as false, while still finishing.
        RuntimeEnvironment.getApplication().getSharedPreferences("yyfpos", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(launch().get().isFinishing());
        assertEquals(0, prefs().getInt("times", -1));
        // The default is true, so this passes only if false was actually written.
        assertFalse(prefs().getBoolean("silentMOde", true));
    }

    @Test
    public void hundredthLaunchBringsThePagesBack() {
        launch();
        // With 99 stored, the next launch is the hundredth: it still goes to the guide but resets
        // the count to 0, so the launch after it shows the pages again.
        prefs().edit().putInt("times", 99).commit();
        leadactivity hundredth = launch().get();
        assertTrue(hundredth.isFinishing());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(hundredth).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("times", -1));
        assertFalse(prefs().getBoolean("silentMOde", true));

        leadactivity shown = launch().get();
        assertFalse(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}
