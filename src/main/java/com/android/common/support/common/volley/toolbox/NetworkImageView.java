package com.android.common.support.common.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view filled by a network image request; 0 means no default or error image.
 */
public class NetworkImageView extends ImageView {
    /** Resource shown while no bitmap is loaded. */
    int mDefaultImageId;
    /** Resource shown when the request fails. */
    int mErrorImageId;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /** Listener that applies the answer of one image request to this view. */
    public ImageListener newImageListener(boolean isInLayoutPass) {
        return new NetworkImageListener(this, isInLayoutPass);
    }
}
