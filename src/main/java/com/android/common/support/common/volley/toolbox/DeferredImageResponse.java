/*
 * Holds an image result and the listener it belongs to, so the result can be delivered later when
 * run as a posted Runnable.
 */
package com.android.common.support.common.volley.toolbox;

class DeferredImageResponse implements Runnable {
            final ImageContainer response;
            final NetworkImageListener listener;

            DeferredImageResponse(NetworkImageListener networkImageListener, ImageContainer imageContainer) {
                this.listener = networkImageListener;
                this.response = imageContainer;
            }

            @Override
            public void run() {
                // Passing false stops the listener from deferring this result a second time.
                this.listener.onResponse(this.response, false);
            }
        }
