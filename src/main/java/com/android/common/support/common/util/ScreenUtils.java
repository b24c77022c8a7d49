/*
 * Collects static helpers for screen size, dp conversion, date reformatting, digit checks, zero
 * padding and network status. The helpers share no state with each other, and each either reads a
 * system service from the given Context or works only on its arguments.
 */
package com.android.common.support.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    private static Toast toast = null;


    /**
     * 获取屏幕宽度 有弃用警告
     *
     * @param context
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getWidth is deprecated and returns the width in pixels for the display's current
        // orientation.
        return display.getWidth();
    }

    /**
     * dp转像素
     *
     * @param dip
     */
    public static int dipToPx(Context context, int dip) {
        // The dp value is scaled by the display density and rounded; at density 2.0, 10 dp gives
        // 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * 格式化日期  默认格式和输出格式，有特别需要的另外设计
     *
     * @param date
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String strInputFormat = "yyyyMMddHHmmss";
        String strOutFormat = "yyyy/MM/dd";
        // The input has to be 14 digits laid out as year, month, day, hour, minute and second; the
        // output keeps only year/month/day.
        SimpleDateFormat sdf = new SimpleDateFormat(strInputFormat);
        String strRet = "";

        try {
            Date d = sdf.parse(date);
            sdf = new SimpleDateFormat(strOutFormat);
            strRet = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strRet;
    }



    /**
     * 获取屏幕高度 有弃用警告
     *
     * @param context
     */
    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }


    /**
     * 验证所输入的字符是否为数字
     *
     * @param str
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Empty strings are turned away above, so this only accepts one or more ASCII digits:
        // "0123" passes, while "-1" and "12a" fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * 在前面补0至12位
     *
     * @param str
     */
    public static String padLeadingZeros(String str) {
        // For "123" this gives 9, so nine zeros are prepended to make "000000000123"; a string of
        // 12 or more characters comes back unchanged, and null throws.
        int leadingZeros = 12 - str.length();
        while (leadingZeros-- > 0) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Whether there is a network connection
     *
     * @param context
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager conn_mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conn_mgr != null) {
            NetworkInfo[] info = conn_mgr.getAllNetworkInfo();
            if (info != null) {
                int count = info.length;

                for (int i = 0; i < count; i++) {
                    // The first network of any type found CONNECTED makes the result true.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        return flag;
    }
}
