/*
 * Shows a short toast from any thread; a call made off the main thread is posted to the main
 * looper.
 */
package com.ds.scorpio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示, shown on the main thread whichever thread asks
 */
public class ToastUtils {

    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, so the call takes the first branch.
                    showToast(context, msg);
                }
            });
        }
    }
}
