/*
 * Applies the outcome of an image request to a NetworkImageView: the bitmap when one arrived,
 * otherwise the view's default image, or its error image on failure, where a resource id of zero
 * means none. Immediate results that arrive during a layout pass are posted back to the view
 * instead of being applied at once.
 */
package com.android.common.support.common.volley.toolbox;

import com.android.common.support.common.volley.VolleyError;

class NetworkImageListener implements ImageListener {
        final NetworkImageView imageView;
        final boolean isInLayoutPass;

        NetworkImageListener(NetworkImageView networkImageView, boolean isInLayoutPass) {
            this.imageView = networkImageView;
            this.isInLayoutPass = isInLayoutPass;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (this.imageView.mErrorImageId != 0) {
                this.imageView.setImageResource(this.imageView.mErrorImageId);
            }
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Defer delivery while a layout pass is running
            if (isImmediate && this.isInLayoutPass) {
                // The posted task calls onResponse again with isImmediate false, so on that pass
                // the bitmap or default image is applied.
                this.imageView.post(new DeferredImageResponse(this, response));
            } else if (response.getBitmap() != null) {
                this.imageView.setImageBitmap(response.getBitmap());
            } else if (this.imageView.mDefaultImageId != 0) {
                this.imageView.setImageResource(this.imageView.mDefaultImageId);
            }
        }
    }
