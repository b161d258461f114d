// Stand-in for Umeng's crash reports (com.umeng.umsdk:apm): writes the custom log to the device log, sends nothing.
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {
    private UMCrash() {}

    public static void generateCustomLog(String message, String type) {
        Log.w("UMCrash", type + ": " + message);
    }
}
