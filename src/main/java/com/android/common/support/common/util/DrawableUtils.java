/*
 * Builds state-dependent colors and drawables for views, mostly from image bytes cut out of one
 * asset file by offset and length. The three-state and two-state builders each call
 * loadAssetDrawable once per state, and each call reopens the asset. A failed load returns null,
 * and that null is put into the state list as is. Every state list is ordered from most to least
 * specific, because Android uses the first entry whose states all match.
 */
package com.android.common.support.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.android.common.support.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

/**
 * 可变状态图片
 */
public class DrawableUtils {

    /**
     * 创建颜色组
     *
     * @param defColor     普通状态的颜色
     * @param focusColor   获取焦点时的颜色
     * @param pressedColor 被点击时的颜色
     */
    public static ColorStateList createColorStateList(int defColor, int focusColor, int pressedColor, int disabledColor) {
        // Each color lines up with the state set at the same index in states below.
        int[] colors = new int[]{pressedColor, focusColor, defColor, focusColor, disabledColor, defColor};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        // The empty set matches anything, so defColor is the fallback. For example, an enabled,
        // focused view that is not pressed skips states[0] and stops at states[1], giving
        // focusColor.
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 创建可变颜色Drawable
     *
     * @param focusColor
     */
    public static Drawable createColorDrawable(Context context, int normalColor, int focusColor) {
        ColorDrawable focused = new ColorDrawable(focusColor);
        ColorDrawable unfocused = new ColorDrawable(normalColor);
        StateListDrawable statDrawable = new StateListDrawable();
        // Focused or pressed views get focusColor whether enabled or not, because the later
        // single-state entries catch the not-enabled cases.
        statDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        statDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, focused);
        statDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        statDrawable.addState(new int[]{android.R.attr.state_pressed},
                focused);
        statDrawable.addState(new int[]{android.R.attr.state_enabled}, unfocused);
        // Anything not caught above, such as an enabled view that is neither focused nor pressed,
        // shows normalColor.
        statDrawable.addState(new int[]{}, unfocused);
        return statDrawable;
    }

    /**
     * 创建三态图片
     *
     * @param context
     * @param normalOffset
     * @param normalLen
     * @param pressedOffset
     * @param pressedLen
     * @param disableOffset
     * @param disableLen
     * @param filePath
     */
    public static Drawable createThreeStateDrawable(Context context,
                                                    long normalOffset, long normalLen, long pressedOffset,
                                                    long pressedLen, long disableOffset, long disableLen, String filePath) {
        // Normal圖片
        Drawable normalImage = loadAssetDrawable(context, normalOffset, normalLen, filePath);
        // Pressed圖片
        Drawable pressedImage = loadAssetDrawable(context, pressedOffset, pressedLen, filePath);
        // Disable圖片
        Drawable disableImage = loadAssetDrawable(context, disableOffset, disableLen, filePath);
        // state
        StateListDrawable stat = new StateListDrawable();
        // A view that is both enabled and selected shows the pressed image; an enabled view that
        // is not selected shows the normal image.
        stat.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, pressedImage);
        stat.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        // The empty set catches every view that is not enabled, so it gets the disabled image.
        stat.addState(new int[]{}, disableImage);
        return stat;
    }

    /**
     * 创建文本状态Drawble
     *
     * @param context
     * @param normalOffset
     * @param normalLen
     * @param pressedOffset
     * @param pressedLen
     * @param filePath
     */
    public static Drawable createTwoStateDrawable(Context context,
                                                  long normalOffset, long normalLen, long pressedOffset,
                                                  long pressedLen, String filePath) {
        // Normal圖片
        Drawable normalImage = DrawableUtils.loadAssetDrawable(context, normalOffset, normalLen, filePath);
        // Pressed圖片
        Drawable pressedImage = DrawableUtils.loadAssetDrawable(context, pressedOffset, pressedLen, filePath);
        // state
        StateListDrawable stat = new StateListDrawable();
        // Pressed shows the pressed image; any other state falls through to the normal image.
        stat.addState(new int[]{android.R.attr.state_pressed}, pressedImage);
        stat.addState(new int[]{}, normalImage);
        return stat;
    }


    /**
     * 加載圖片
     *
     * @param context context
     * @param offset  位移
     * @param len     長度
     * @param path    圖片路徑
     * @return 圖片
     */
    public static Drawable loadAssetDrawable(Context context, final long offset, final long len, String path) {
        byte[] buffer = null;
        Drawable result = null;

        // try-with-resources closes the asset stream even when the skip or read below fails.
        try (InputStream in = context.getResources().getAssets().open(path)) {
            // skip 与 read 都可能少于所要的字节数
            long skipped = 0;
            // skip may move past fewer bytes than asked for, so the loop repeats until offset
            // bytes are skipped in total.
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                // A skip of zero or less is treated as end of file, which ends the loop instead of
                // spinning forever.
                if (n <= 0) {
                    throw new EOFException(path);
                }
                skipped += n;
            }
            // len is cast to int, so the image slice has to fit in one array.
            buffer = new byte[(int) len];
            // readFully keeps reading until the buffer is full, and throws EOFException if the
            // asset ends first.
            new DataInputStream(in).readFully(buffer);
            Logger.debug("文件长度:" + buffer.length);
            System.gc();
        } catch (Exception e) {
            // Any I/O failure, including an offset or length past the end of the asset, makes the
            // method return null.
            e.printStackTrace();
            System.gc();
            return null;
        }
        if (buffer != null) {

            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
            if (bitmap == null) {
                Logger.e("图片解析失败!  image " + String.valueOf(offset));
            } else {
                // A nine-patch chunk in the decoded bitmap means it carries stretch data, so it
                // becomes a NinePatchDrawable rather than a plain BitmapDrawable.
                byte[] chunk = bitmap.getNinePatchChunk();
                if (chunk == null) {
                    result = new BitmapDrawable(context.getResources(), bitmap);
                    // At a density of 3 or more, the target density is fixed at DENSITY_XXXHIGH
                    // instead of the screen's own value.
                    if (context.getResources().getDisplayMetrics().density >= 3) {
                        ((BitmapDrawable) result).setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
                    } else {
                        ((BitmapDrawable) result).setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                } else {
                    // The empty Rect means the nine-patch adds no padding.
                    result = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                    if (context.getResources().getDisplayMetrics().density >= 3) {
                        ((NinePatchDrawable) result).setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
                    } else {
                        ((NinePatchDrawable) result).setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                }
            }
        } else {
            Logger.e("图片解析失败!" + "  buffer   " + String.valueOf(offset));
        }
        return result;
    }

}
