/*
 * Writes verbose log lines tagged BluetoothIBridgeAdapter, prefixed with the calling thread's
 * name.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.util.Log;

public class IBridgeLog {
    static void log(String msg)
    {
        Log.v("BluetoothIBridgeAdapter","+++++++++++++++["+Thread.currentThread().getName()+"] "+msg);
    }
}
