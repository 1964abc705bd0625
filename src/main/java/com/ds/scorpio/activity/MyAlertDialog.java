/*
 * Holds the message, the button labels and the click listeners passed to the setters until
 * onCreate calls initView. initView is the only place they reach the views, so the setters must
 * run before the dialog is first created or shown. Blank strings and null listeners leave the
 * layout's own text and handlers in place.
 */
package com.ds.scorpio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ds.scorpio.R;

/**
 * A dialog built from widget_custom_alertdialog. The setters below store their values in fields,
 * which initView applies when the dialog is created.
 */
public class MyAlertDialog extends AlertDialog {

	// 取消,确认按钮
	private Button btnPositive;
	private Button btnNegative;
	private TextView tvMessage;

	private String message;
	// 按钮PositiveValue
	private String btnPositiveValue;
	private android.view.View.OnClickListener positiveListener;
	// 按钮NegativeValue
	private String btnNegativeValue;
	private android.view.View.OnClickListener negativeListener;

	public MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_custom_alertdialog);
		initView();
	}

	/**
	 * 内容
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 正面按钮
	 * 
	 * @param positiveValue
	 */
	public void setBtnPositiveValue(String positiveValue) {
		this.btnPositiveValue = positiveValue;
	}

	/**
	 * 点事件
	 * 
	 * @param positiveListener
	 */
	public void setPositiveClickListener(android.view.View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	/**
	 * 反面按钮
	 * 
	 * @param negativeValue
	 */
	public void setBtnNegativeValue(String negativeValue) {
		this.btnNegativeValue = negativeValue;
	}

	/**
	 * 点事件
	 * 
	 * @param negativeListener
	 */
	public void setNegativeClickListener(android.view.View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	/**
	 * 初始化组件
	 */
	@SuppressLint("WrongViewCast")
	private void initView() {

		// btnPositive is bound to the view with id cancel and btnNegative to the view with id ok;
		// positive labels and listeners go to the former.
		btnPositive = (Button) findViewById(R.id.cancel);
		btnNegative = (Button) findViewById(R.id.ok);
		tvMessage = (TextView) findViewById(R.id.message);
		if (!isNullEmptyBlank(message))
			tvMessage.setText(message);
		if (!isNullEmptyBlank(btnPositiveValue))
			btnPositive.setText(btnPositiveValue);
		if (!isNullEmptyBlank(btnNegativeValue))
			btnNegative.setText(btnNegativeValue);
		// A listener is attached only when one was supplied; otherwise this class sets no handler
		// on that button.
		if (positiveListener != null)
			btnPositive.setOnClickListener(positiveListener);
		if (negativeListener != null)
			btnNegative.setOnClickListener(negativeListener);
	}
 
	/**
	 * NullEmptyBlank
	 * 
	 * @param str
	 */
	private static boolean isNullEmptyBlank(String str) {
		// Whitespace counts as blank: "  " trims to "" and returns true, so the layout text is
		// kept.
		if (null == str || "".equals(str) || "".equals(str.trim()))
			return true;
		return false;
	}
	
}
