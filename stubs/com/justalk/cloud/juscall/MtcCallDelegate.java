/**
 * Stand-in for the JusTalk cloud SDK's call delegate: no calls are placed, the last call request
 * is recorded in public fields for tests. A device would then send the "MtcCallTalkingNotification"
 * and "MtcCallDidTermNotification"/"MtcCallTermedNotification" local broadcasts.
 */
package com.justalk.cloud.juscall;

import android.content.Context;
import android.util.Log;

public final class MtcCallDelegate {

    public static volatile String lastNumber;
    public static volatile String lastUserName;
    public static volatile String lastDisplayName;
    public static volatile boolean lastVideo;
    public static volatile int callCount;

    private MtcCallDelegate() {
    }

    public static void init(Context context) {
        Log.d("MtcCallDelegate", "init");
    }

    public static void call(String number, String userName, String displayName, boolean video) {
        lastNumber = number;
        lastUserName = userName;
        lastDisplayName = displayName;
        lastVideo = video;
        callCount++;
        Log.d("MtcCallDelegate", "call " + number + (video ? " (video)" : ""));
    }
}
