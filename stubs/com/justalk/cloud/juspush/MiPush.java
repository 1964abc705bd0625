/** Stand-in for the JusTalk cloud SDK's MiPush bridge: only records whether it is started. */
package com.justalk.cloud.juspush;

import android.content.Context;
import android.util.Log;

public final class MiPush {

    public static volatile boolean started;

    private MiPush() {
    }

    public static void setCallPushParm() {
        Log.d("MiPush", "setCallPushParm");
    }

    public static void start(Context context, String appId, String appKey) {
        started = true;
        Log.d("MiPush", "start " + appId);
    }

    public static void stop(Context context) {
        started = false;
        Log.d("MiPush", "stop");
    }
}
