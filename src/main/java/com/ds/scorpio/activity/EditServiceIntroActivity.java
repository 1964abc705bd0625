/*
 * Edits the introduction text of a customer-service profile. The right-hand toolbar text acts as
 * the submit button, and a toast blocks submission when the trimmed input is empty. setIntro
 * passes the text through StringUtils.removeEmoji and sends it as "memo", together with the
 * customer-service id, in a signed GET request to the AUTH endpoint. On success it returns result
 * code 171 with the memo to the caller.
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

public class EditServiceIntroActivity extends BaseActivity {
	private EditText et_edit_intro;
	private TextView tv_title_right;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_service_intro);
		initToolBar("简介");
		et_edit_intro=(EditText) findViewById(R.id.et_edit_intro);
		tv_title_right=(TextView) findViewById(R.id.tv_title_right);
		// Shown here and used as the submit button.
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);
		et_edit_intro.setFocusable(true);
		et_edit_intro.addTextChangedListener(new TextWatcher() {
			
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
			// Because of trim, input made only of whitespace counts as empty and is not sent.
			if (!TextUtils.isEmpty(et_edit_intro.getText().toString().trim())) {
				setIntro();
			}else {
				ToastUtils.showToast(EditServiceIntroActivity.this, "请输入简介");
			}
			break;

		default:
			break;
		}
	}
	private void setIntro() {
		final String text = et_edit_intro.getText().toString().trim();
		// "memo" carries the value returned by StringUtils.removeEmoji.
		String text_s = StringUtils.removeEmoji(text);
		Map<String, String> map=new HashMap<>();
		map.put("customerServiceId", ServerApi.USER_ID);
		map.put("memo", text_s);
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		// EditServiceNameActivity calls the same AUTH endpoint; only the payload fields differ.
		String url = ServerApi.returnUrl(ServerApi.Api.AUTH, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

			@Override
			public void onFailed(String msg) {
				ToastUtils.showToast(EditServiceIntroActivity.this, msg);
			}

			@Override
			public void onSuccessful(JSONObject json) {
				ToastUtils.showToast(EditServiceIntroActivity.this, "提交成功");
				Intent intent = new Intent();
				// The memo sent is handed back, even if the field was edited meanwhile.
				intent.putExtra("memo", text_s);
				// The result code is 171 rather than RESULT_OK, so the caller must check for 171
				// before reading "memo".
				EditServiceIntroActivity.this.setResult(171, intent);
				EditServiceIntroActivity.this.finish();
			}
		});
		
		
	}
}
