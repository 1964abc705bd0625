/** Stand-in for the MiPush SDK's client: no push service here, registration is only logged. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId + " (no push service in this build)");
    }
}
