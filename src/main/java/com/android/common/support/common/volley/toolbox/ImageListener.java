package com.android.common.support.common.volley.toolbox;

import com.android.common.support.common.volley.VolleyError;

/**
 * Receives the outcome of one image request.
 */
public interface ImageListener {
    void onErrorResponse(VolleyError error);

    /**
     * @param isImmediate true when the answer comes at once, during the request call itself
     */
    void onResponse(ImageContainer response, boolean isImmediate);
}
