// Stand-in for Umeng's analytics set-up (com.umeng.umsdk:common): the real SDK's classes fail bytecode verification under
// Robolectric, and analytics is a service this host doesn't reach. It keeps what the app hands it and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String channel;
    static boolean logEnabled;

    private UMConfigure() {}

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
