/** Stand-in for the JusTalk cloud SDK's media engine (video): initialize only logs. */
package com.justalk.cloud.zmf;

import android.content.Context;
import android.util.Log;

public final class ZmfVideo {

    private ZmfVideo() {
    }

    public static void initialize(Context context) {
        Log.d("ZmfVideo", "initialize");
    }
}
