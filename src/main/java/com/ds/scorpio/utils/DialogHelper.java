/*
 * Process-wide singleton holding at most one progress dialog: each show first dismisses the
 * previous dialog, and dismiss clears the reference.
 */
package com.ds.scorpio.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度框
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();
    private ProgressDialog progressDialog;

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        dismiss();
        // Indeterminate spinner with no title; cancelable decides whether back closes it.
        progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that repeated dismiss calls do nothing.
            progressDialog = null;
        }
    }
}
