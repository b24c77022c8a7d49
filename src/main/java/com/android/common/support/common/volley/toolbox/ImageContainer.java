package com.android.common.support.common.volley.toolbox;

import android.graphics.Bitmap;

/**
 * Holds the bitmap of an image request; null while the image is not loaded.
 */
public class ImageContainer {
    private final Bitmap mBitmap;

    public ImageContainer(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
