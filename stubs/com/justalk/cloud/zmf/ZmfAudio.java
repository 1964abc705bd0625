/** Stand-in for the JusTalk cloud SDK's media engine (audio): initialize only logs. */
package com.justalk.cloud.zmf;

import android.content.Context;
import android.util.Log;

public final class ZmfAudio {

    private ZmfAudio() {
    }

    public static void initialize(Context context) {
        Log.d("ZmfAudio", "initialize");
    }
}
