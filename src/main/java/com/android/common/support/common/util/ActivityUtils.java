package com.android.common.support.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Stack;

/**
 * 轻松调用 Activity的 startActivity 和 startActivityForResult 等方法
 */
public class ActivityUtils {
    static final Stack activityStack = new Stack<Activity>();
    /**
     * 关闭当前Activity并指定返回值
     *
     * @param activity
     * @param resultCode
     * @param data       可为空
     */
    public static void finishWithResult(Activity activity, int resultCode, Bundle data) {
        Intent i = new Intent();
        if (data != null) {
            i.putExtras(data);
        }
        activity.setResult(resultCode, i);
        activity.finish();
    }

    /**
     * 调用 Activity的startActviteForResult方法
     *
     * @param activity
     * @param cls
     * @param data
     * @param requestCode
     */
    public static void startActivity(Activity activity, Class cls, Bundle data, int requestCode) {
        startActivityWithFlags(activity, cls, data, requestCode, -1);
    }

    /**
     * 调用 Activity的startActviteForResult方法
     *
     * @param cls         要启动的Activity
     * @param data        可为null
     * @param requestCode r 小于0 为 startActivity  大于等于0为 startActivityForResult
     * @param flags       参数 为-1 使用默认
     */
    public static void startActivityWithFlags(Activity activity, Class cls, Bundle data, int requestCode, int flags) {
        Intent intent = new Intent(activity, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * check the platform version is ics  or later
     */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
