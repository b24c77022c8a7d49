/*
 * Writes verbose log lines tagged BluetoothDBridgeAdapter, prefixed with the calling thread's
 * name.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import android.util.Log;

public class DBridgeLog {
    static void log(String msg)
    {
        Log.v("BluetoothDBridgeAdapter","+++++++++++++++["+Thread.currentThread().getName()+"] "+msg);
    }
}
