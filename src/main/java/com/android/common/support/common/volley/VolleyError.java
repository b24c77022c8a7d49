package com.android.common.support.common.volley;

/**
 * An image request that failed; handed to the listener's onErrorResponse.
 */
public class VolleyError extends Exception {
}
