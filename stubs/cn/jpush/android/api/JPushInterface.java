/** Stand-in for the JPush SDK's entry point: no push service here, calls are only logged. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static volatile boolean sDebug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Context is ignored and only a log line is written, while the real SDK's init starts JPush's
     * push service.
     */
    public static void init(Context context) {
        Log.i(TAG, "init" + (sDebug ? " (debug)" : ""));
    }

    public static void onResume(Context context) {
        if (sDebug) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (sDebug) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }
}
