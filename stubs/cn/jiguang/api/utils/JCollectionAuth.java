// Stand-in for JCore's JCollectionAuth (push service; nothing is sent here): whether the user
// allowed the push SDK to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean granted) {
        auth = granted;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }

    /** This stand-in never wakes the app, whatever is asked. */
    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
