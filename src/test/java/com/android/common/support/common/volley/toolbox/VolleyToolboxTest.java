/*
 * Tests the pooled byte buffers and NetworkImageView's image listener. The pooled stream grows by
 * taking larger buffers from ByteArrayPool, and its buffers are handed back to the pool on close.
 * The pool recycles buffers within a byte limit. The view shows a bitmap, its default image or its
 * error image depending on what the listener receives.
 */
package com.android.common.support.common.volley.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.android.common.support.common.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyToolboxTest {

    @Test
    public void pooledStreamGrowsThroughThePoolAndReturnsBuffersOnClose() throws Exception {
        ByteArrayPool pool = new ByteArrayPool(4096);
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(pool, 10);
        // The stream starts at 10 bytes, so the 200-byte write forces growth. Writes of 1, 100 and
        // 1 byte follow, 302 bytes in all.
        out.write(new byte[200], 0, 200);
        out.write(new byte[]{7}, 0, 1);
        out.write(new byte[100], 0, 100);
        out.write(9);
        // After close the pool holds the stream's buffers, which the asserts below fetch.
        out.close();
        out.finalize();

        // getBuf(1) yields the 256-long buffer first and then the 602-long one. The 602 buffer
        // still holds 7 at index 200 and 9 at index 301, where they were written.
        assertEquals(256, pool.getBuf(1).length);
        byte[] grown = pool.getBuf(1);
        assertEquals(602, grown.length);
        assertEquals(7, grown[200]);
        assertEquals(9, grown[301]);
    }

    @Test
    public void poolAtItsLimit() {
        ByteArrayPool pool = new ByteArrayPool(1000);
        byte[] recent = new byte[500];
        // The 1001-byte buffer exceeds the 1000 limit, and 600 plus 500 does too, so only the
        // newer 500 stays. getBuf(400) returns it, and getBuf(550) finds nothing big enough and
        // gets a new 550 array.
        pool.returnBuf(new byte[600]);
        pool.returnBuf(recent);
        pool.returnBuf(new byte[1001]);
        assertSame(recent, pool.getBuf(400));
        assertEquals(550, pool.getBuf(550).length);
    }

    @Test
    public void imageListenerShowsBitmapDefaultOrErrorImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkImageView view = new NetworkImageView(activity);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageListener listener = view.newImageListener(false);
        // With no default or error image set, an error leaves the view without a drawable.
        listener.onErrorResponse(new VolleyError());
        assertNull(view.getDrawable());

        view.setDefaultImageResId(android.R.color.black);
        view.setErrorImageResId(android.R.color.white);
        // A container with a null bitmap shows the default image.
        listener.onResponse(new ImageContainer(null), true);
        assertEquals(Color.BLACK, ((ColorDrawable) view.getDrawable()).getColor());
        listener.onErrorResponse(new VolleyError());
        assertEquals(Color.WHITE, ((ColorDrawable) view.getDrawable()).getColor());

        // in a layout pass an immediate answer waits for the message queue
        activity.setContentView(view);
        // The listener made with true does not show the bitmap at once. The bitmap appears only
        // after the main looper runs the posted update.
        view.newImageListener(true).onResponse(new ImageContainer(bitmap), true);
        assertEquals(Color.WHITE, ((ColorDrawable) view.getDrawable()).getColor());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
