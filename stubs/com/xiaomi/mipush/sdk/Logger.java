/**
 * Stand-in for the MiPush SDK's logger holder: keeps the app's LoggerInterface and writes the
 * stand-in's messages through it (android.util.Log until one is set).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {

    private static final String TAG = "MiPush";
    private static volatile LoggerInterface sLogger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
        if (logger != null) {
            logger.setTag(TAG);
        }
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        } else {
            Log.d(TAG, content);
        }
    }
}
