/*
 * Prefills a feedback box from the launching intent, sends the edited text with the user id and
 * user type to the feedback endpoint, and on success returns the typed text to the caller before
 * closing.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class FeedBackActivity extends BaseActivity {
	private EditText edt_callback;
	private Button btn_callback;
	private String content;

	@Override
	protected void initView() {
		setContentView(R.layout.item_callback);
		initToolBar("意见反馈");
		edt_callback = (EditText) findViewById(R.id.edt_callback);
		btn_callback = (Button) findViewById(R.id.btn_callback);
		btn_callback.setOnClickListener(this);
		edt_callback.setFocusable(true);
	}

	@Override
	protected void initData() {
		super.initData();
		content = getIntent().getStringExtra("content");
		edt_callback.setText(content);
	}

	/**
	 * Does not check which view was clicked, so every click routed to this listener submits the
	 * form. The local content is read fresh from the box and shadows the field filled in initData.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		String content = edt_callback.getText().toString().trim();
		String correctContent = StringUtils.removeEmoji(content);
		Map<String, Object> map = new HashMap<>();
		map.put("userId", ServerApi.USER_ID);
		// userType is added as the integer 0 or 1 only when USER_TYPE is "0" or "1"; any other
		// value leaves the key out of the request.
		if(ServerApi.USER_TYPE.equals("0")){
			map.put("userType", 0);
		}else if(ServerApi.USER_TYPE.equals("1")){
			map.put("userType", 1);
		}
		map.put("content", correctContent);
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.FEEDBACK,
				new GETParams().put("partner", Constant.PARTNER).put("sign", sign)
						.put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			@Override
			public void onSuccessful(JSONObject json) {
				ToastUtils.showToast(FeedBackActivity.this, "提交成功，感谢您的反馈！");
				Intent intent = new Intent();
				// The result extra holds the raw box text, untrimmed and before emoji removal, not
				// the content that was sent.
				intent.putExtra("back", edt_callback.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailed(String error_message) {
				ToastUtils.showToast(FeedBackActivity.this, error_message);
			}
		});
	}
}
