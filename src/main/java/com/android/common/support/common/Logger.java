/*
 * Static wrappers over android.util.Log; debug and e write under the fixed tag "common", d under
 * the caller's tag.
 */
package com.android.common.support.common;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "common";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
