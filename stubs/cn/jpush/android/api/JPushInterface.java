// Stand-in for JPush's JPushInterface (push service; no server here, so no message arrives):
// init starts the push client only once collection is authorised.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        boolean started = JCollectionAuth.getAuth(context);
        if (debugMode) Log.d("JPush", started ? "push client started" : "init refused: collection not authorised");
    }
}
