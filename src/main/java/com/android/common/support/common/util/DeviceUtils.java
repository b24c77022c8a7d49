package com.android.common.support.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.HashSet;

/**
 * Various utility method useful for diagnosing device specific idiosyncrasies.
 */
public class DeviceUtils {


    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    // Whether the fast path is used on this device
    final static boolean useFastPath;

    static {
        HashSet fastPathDeviceList = new HashSet();
        fastPathDeviceList.add("HTC One V");
        fastPathDeviceList.add("HTC One S");
        fastPathDeviceList.add("HTC One X");
        fastPathDeviceList.add("HTC One XL");
        // Note: we use the fast path on all newer
        // devices, except devices in fastPathDeviceList
        useFastPath = ActivityUtils.isIcsOrLater() && !fastPathDeviceList.contains(Build.MODEL);
    }

    /**
     * Does this device have a telephony radio?
     */
    public static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }


}
