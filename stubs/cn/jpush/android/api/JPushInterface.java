// Stand-in for JPush's JPushInterface (push service; no server here, so a notice arrives only as a
// broadcast that a test or a run posts with ACTION_NOTIFICATION_OPENED):
// init starts the push client only once collection is authorised.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JPushInterface {
    /** Broadcast to the app's receiver when the user opens a notification; EXTRA_EXTRA holds the push's extra fields (JSON). */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        boolean started = JCollectionAuth.getAuth(context);
        if (debugMode) Log.d("JPush", started ? "push client started" : "init refused: collection not authorised");
    }

    // Alias and tags stay on the device; with no push server nothing is sent.
    private static String alias;
    private static java.util.Set<String> tags = new java.util.HashSet<>();

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, java.util.Set<String> newTags) {
        tags = new java.util.HashSet<>(newTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags = new java.util.HashSet<>();
    }
}
