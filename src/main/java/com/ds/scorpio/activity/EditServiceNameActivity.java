/*
 * Edits the display name of a customer-service profile. The right-hand toolbar text submits the
 * name, and a toast blocks submission when the trimmed input is empty. setName passes the text
 * through StringUtils.removeEmoji, signs a JSON payload holding the id and the name, and sends it
 * to the AUTH endpoint. On success it shows the server's message and returns result code 170 with
 * the name; on failure it only shows a toast.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.StringUtils;
import com.ds.scorpio.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditServiceNameActivity extends BaseActivity {
	private EditText et_edit_name;
	private TextView tv_title_right;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_service_name);
		initToolBar(getString(R.string.str_edit_info));
		et_edit_name = (EditText) findViewById(R.id.et_edit_name);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);
		et_edit_name.setFocusable(true);
		et_edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_right:
			// Whitespace-only input is treated as empty because the text is trimmed first.
			if (!TextUtils.isEmpty(et_edit_name.getText().toString().trim())) {
				setName();
			} else {
				ToastUtils.showToast(EditServiceNameActivity.this, "请输入您的姓名");
			}
			break;
		default:
			break;
		}
	}

	private void setName() {
		String text = et_edit_name.getText().toString().trim();
		// The success callback reads this value, so the name returned to the caller is the same
		// text that was sent.
		final String text_s = StringUtils.removeEmoji(text);
		Map<String, String> map = new HashMap<>();
		map.put("customerServiceId", ServerApi.USER_ID);
		// The key is sent exactly as spelled here, and both the JSON and its sign are built from
		// it.
		map.put("cusomerServiceName", text_s);
		
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.AUTH,
				new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

			@Override
			public void onFailed(String msg) {
				ToastUtils.showToast(EditServiceNameActivity.this, msg);
			}

			@Override
			public void onSuccessful(JSONObject json) {
				// optString gives an empty string when the response has no "message" field, so the
				// toast may be blank.
				ToastUtils.showToast(EditServiceNameActivity.this, json.optString("message"));
				Intent intent = new Intent();
				intent.putExtra("name", text_s);
				// The caller must check for result code 170, not RESULT_OK, before reading "name".
				EditServiceNameActivity.this.setResult(170, intent);
				EditServiceNameActivity.this.finish();
			}
		});

	}
}
