/** Stand-in for the Testin crash-report agent: no reports are sent, init is only logged. */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public final class TestinAgent {

    private TestinAgent() {
    }

    public static void init(Context context, String appKey, String channel) {
        Log.i("TestinAgent", "init, channel " + channel);
    }
}
