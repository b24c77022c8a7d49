/*
 * Exercises the shared Android helpers under Robolectric on a fixed small xhdpi screen. Some
 * checks go through system-service shadows, whose state a test flips to reach the other branch.
 * Others inspect what the activity's shadow recorded or which child a state-list drawable picks
 * for a state set. Each test instance builds and resumes a fresh activity in the field
 * initializer.
 */
package com.android.common.support.common.util;

import static android.R.attr.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class UtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dateAndNumberText() {
        // Only the year, month and day of the fourteen-digit string are kept, joined by slashes.
        // Unparsable input gives an empty string rather than an exception.
        assertEquals("2024/03/05", ScreenUtils.formatDate("20240305123000"));
        assertEquals("", ScreenUtils.formatDate("abc"));
        assertTrue(ScreenUtils.isNumeric("0123"));
        assertFalse(ScreenUtils.isNumeric("12a"));
        assertFalse(ScreenUtils.isNumeric(null));
        // Pads to twelve digits: "123" gains nine leading zeros.
        assertEquals("000000000123", ScreenUtils.padLeadingZeros("123"));
    }

    @Test
    public void screenNetworkAndTelephony() {
        assertEquals(20, ScreenUtils.dipToPx(activity, 10));
        assertEquals(640, ScreenUtils.getScreenWidth(activity));
        assertEquals(960, ScreenUtils.getScreenHeight(activity));

        // The shadow starts with an active default network, so the check holds until the shadow
        // turns the network off.
        assertTrue(ScreenUtils.isNetworkConnected(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        assertFalse(ScreenUtils.isNetworkConnected(activity));

        // The result follows the phone type: PHONE_TYPE_NONE makes it false.
        assertTrue(DeviceUtils.hasTelephony(activity));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(DeviceUtils.hasTelephony(activity));
    }

    @Test
    public void startAndFinishWithResult() {
        Bundle data = new Bundle();
        data.putString("k", "v");
        // With request code -1, the started intent carries exactly the given flag plus the
        // bundle's extras.
        ActivityUtils.startActivityWithFlags(activity, Activity.class, data, -1, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("v", started.getStringExtra("k"));

        // A null bundle leaves the flags at 0, and the shadow records request code 7 along with
        // the intent.
        ActivityUtils.startActivity(activity, Activity.class, null, 7);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals(0, forResult.intent.getFlags());

        // Both the result code and the bundle's extras reach the shadow, and the activity is left
        // finishing.
        ActivityUtils.finishWithResult(activity, Activity.RESULT_OK, data);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("v", shadowOf(activity).getResultIntent().getStringExtra("k"));
    }

    @Test
    public void collectorAndWeakHandler() {
        ActivityCollector.getInstance().addActivity(activity);
        // The registry map is keyed by the activity's hashCode, which is why the test looks it up
        // by that key.
        assertSame(activity, ActivityCollector.getInstance().activities.get(activity.hashCode()));
        ActivityCollector.getInstance().removeActivity(activity);
        assertFalse(ActivityCollector.getInstance().activities.containsKey(activity.hashCode()));

        Object[] handled = new Object[1];
        // getReferent returns the activity passed to the constructor. The message is handled only
        // when the main looper is idled, so handled[0] is read after that.
        new WeakHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                handled[0] = getReferent();
            }
        }.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, handled[0]);
    }

    @Test
    public void colourStates() {
        // Arguments in order give the enabled colour, focused, pressed, and a last colour for
        // state sets that none of the others match.
        ColorStateList list = DrawableUtils.createColorStateList(Color.BLACK, Color.BLUE, Color.RED, Color.GRAY);
        // focusColor BLUE when focused, pressedColor RED when pressed
        assertEquals(Color.RED, list.getColorForState(new int[]{state_pressed, state_enabled}, 0));
        // Focused wins over plain enabled whether or not enabled is present, so the focused entry
        // is matched before the enabled one.
        assertEquals(Color.BLUE, list.getColorForState(new int[]{state_enabled, state_focused}, 0));
        assertEquals(Color.BLUE, list.getColorForState(new int[]{state_focused}, 0));
        assertEquals(Color.BLACK, list.getColorForState(new int[]{state_enabled}, 0));
        // Window focus alone, without enabled, falls through to the last colour.
        assertEquals(Color.GRAY, list.getColorForState(new int[]{state_window_focused}, 0));

        // The second colour shows while pressed, and the first shows otherwise.
        Drawable d = DrawableUtils.createColorDrawable(activity, Color.BLACK, Color.BLUE);
        d.setState(new int[]{state_pressed});
        assertEquals(Color.BLUE, ((ColorDrawable) d.getCurrent()).getColor());
        d.setState(new int[]{state_enabled});
        assertEquals(Color.BLACK, ((ColorDrawable) d.getCurrent()).getColor());
    }

    @Test
    public void stateImagesFromOneAssetAtOffsets() throws Exception {
        // Each PNG is a square whose side equals the argument, so a decoded width tells which
        // image a state selected.
        byte[] a = png(2), b = png(3), c = png(4);
        // one asset holding three images back to back, in an asset package of its own
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/states.bin"));
            zip.write(a);
            zip.write(b);
            zip.write(c);
        }
        // Resources built over only this asset path, and wrapped into a context, make the helpers
        // open states.bin from the temporary package.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources res = new Resources(assets, null, null);
        Context ctx = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        // Start offsets of the second and third images: b0 is a's length, and c0 adds b's length
        // on top. Lengths come from the encoded PNGs, so no size is hard-coded.
        int b0 = a.length, c0 = b0 + b.length;

        // The first offset/length pair (width 2) shows for enabled, the second (width 3) for
        // enabled plus selected, and the third (width 4) for an empty state set.
        Drawable three = DrawableUtils.createThreeStateDrawable(ctx, 0, a.length, b0, b.length, c0, c.length, "states.bin");
        assertEquals(3, width(three, state_enabled, state_selected));
        assertEquals(2, width(three, state_enabled));
        assertEquals(4, width(three));
        // The second image shows while pressed, the first otherwise.
        Drawable two = DrawableUtils.createTwoStateDrawable(ctx, 0, a.length, b0, b.length, "states.bin");
        assertEquals(3, width(two, state_pressed));
        assertEquals(2, width(two));
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Setting the state first makes the state list choose its current child. The cast expects that
     * child to be a BitmapDrawable.
     */
    private static int width(Drawable d, int... state) {
        d.setState(state);
        return ((BitmapDrawable) d.getCurrent()).getBitmap().getWidth();
    }
}
