/*
 * Base fragment that gives subclasses the host activity, the application's network requester, an
 * overridable initData load hook and an error layout that reloads on tap. onAttach stores the
 * host, and onCreate then reads the requester through it, so attach must come first. initData runs
 * after the view is created, on an error-layout click, and when the network check passes.
 * errorView must be called before showError or hideError, since both use ll_error.
 */
package com.ds.scorpio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ds.scorpio.R;
import com.ds.scorpio.ScorpioApplication;
import com.ds.scorpio.activity.BaseActivity;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.utils.SignUtil;
import com.ds.scorpio.utils.StringUtils;

public class BaseFragment extends Fragment implements View.OnClickListener{
	protected LinearLayout ll_error;
	// 网络请求
	protected NetworkRequester mNetworkRequester;
	protected BaseActivity activity;
	protected ScorpioApplication cancerApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on activity set in onAttach, which the fragment lifecycle runs before onCreate;
		// an application not of type ScorpioApplication throws ClassCastException.
		cancerApplication=(ScorpioApplication) activity.getApplication();
		mNetworkRequester=cancerApplication.getmNetworkRequester();
		setHasOptionsMenu(true);
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity or this cast throws.
		this.activity=(BaseActivity)activity;
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Called here so subclasses can fill views that now exist.
		initData();
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {

	}

	



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击失败，重新加载数据
		case R.id.ll_error:
			// A tap on the error layout retries the same load.
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * 加错误提示布局
	 */
	protected void errorView(View view) {
		ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
		ll_error.setOnClickListener(this);
	}

	/**
	 * 显示错误提示布局
	 */
	protected void showError(View view) {
		// Hides the given content view and shows the error layout; hideError reverses both.
		view.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏错误提示布局
	 */
	protected void hideError(View view) {
		ll_error.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据ID获取view
	 */
	protected View findViewById(View v,int resId) {
		return v.findViewById(resId);
	}

	
	/**
	 * 设置标题
	 */
	protected void setTitleName(String titleName) {
		activity.setTitle(titleName);
	}
	
	
	/**
	 * 判断网络是否处于可用状态，不可用时弹窗提示重试，可用时初始化数据。
	 */
	protected void isNetworkAvailable() {
		if (!StringUtils.isNetworkAvailable(activity)) {
			// The dialog cannot be cancelled, so the only way out is the retry button, which
			// checks again and shows a new dialog on each failure.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("没有网络!");
			builder.setTitle("提示");
			builder.setCancelable(false);
			builder.setPositiveButton("重新尝试",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isNetworkAvailable();
                        }
                    });
			builder.create().show();
		} else {
			initData();
		}
	}
	
	
	/**
	 * 拼接参数后交由SignUtil处理
	 */
	protected String dataDealWith(String dataStr) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("partner=YOUR_PARTNER_ID").append("&appkey=YOUR_APP_KEY");
		// Null or empty data sends only partner and appkey; for example "x" appends "&data=x".
		if (!TextUtils.isEmpty(dataStr)) {
			stringBuilder.append("&data=" + dataStr);
		}
		return SignUtil.verify(stringBuilder.toString(), "YOUR_PARTNER_ID");
	}
	
	
	
}
