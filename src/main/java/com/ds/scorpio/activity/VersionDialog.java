/*
 * A custom AlertDialog with a message and two buttons whose texts and click listeners come from
 * setters. The setters only store values in fields; initView copies them onto the views once, in
 * onCreate. So they take effect only when called before the dialog is first shown, and later calls
 * do not change views that already exist. A null, empty or blank text, or a null listener, leaves
 * the layout's default in place.
 */
package com.ds.scorpio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ds.scorpio.R;

public class VersionDialog extends AlertDialog {

    private String btnPositiveValue;
    private String btnNegativeValue;
    private String message;
    private Button btnPositive;
    private Button btnNegative;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private TextView tvMessage;

    public VersionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Passes the cancel flag and cancel listener straight to AlertDialog.
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, otherwise its findViewById calls would return
        // null.
        setContentView(R.layout.version_dialog);
        initView();
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setBtnPositiveValue(final String val) {
        btnPositiveValue = val;
    }

    public void setPositiveClickListener(final View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setBtnNegativeValue(final String val) {
        btnNegativeValue = val;
    }

    public void setNegativeClickListener(final View.OnClickListener listener) {
        negativeListener = listener;
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        // The positive setters act on the view with id cancel, and the negative setters on the
        // view with id ok.
        btnPositive = (Button) findViewById(R.id.cancel);
        btnNegative = (Button) findViewById(R.id.ok);
        tvMessage = (TextView) findViewById(R.id.message);
        if (!isNullEmptyBlank(message))
            tvMessage.setText(message);
        if (!isNullEmptyBlank(btnPositiveValue))
            btnPositive.setText(btnPositiveValue);
        if (!isNullEmptyBlank(btnNegativeValue))
            btnNegative.setText(btnNegativeValue);
        if (positiveListener != null)
            btnPositive.setOnClickListener(positiveListener);
        if (negativeListener != null)
            btnNegative.setOnClickListener(negativeListener);
    }

    private static boolean isNullEmptyBlank(final String str) {
        // True for null, for "" and for whitespace-only text such as "  ", because trim() reduces
        // it to "".
        return null == str || "".equals(str) || "".equals(str.trim());
    }
}
