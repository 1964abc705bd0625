/*
 * Lets the user type a discount code and redeem it with the server. initView inflates the layout
 * and routes button clicks to onClick. onClick puts the user id and the code into a JSON map,
 * signs that JSON with dataDealWith and sends both as a GET request through mNetworkRequester. On
 * success the screen shows a toast, returns RESULT_OK to its caller and closes. On failure it
 * shows the server's message and stays open, so the user can try again.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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

public class DiscountCodeExchangeActivity extends BaseActivity {
	private Button btn_discount_code_exchange;
	private EditText edt_discout_code_exchange;

	@Override
	protected void initView() {
		setContentView(R.layout.discount_code_exchange);
		initToolBar("优惠码兑换");

		// 获取控件
		edt_discout_code_exchange = (EditText) findViewById(R.id.edt_discout_code_exchange);
		btn_discount_code_exchange = (Button) findViewById(R.id.btn_discount_code_exchange);

		// 绑定监听
		btn_discount_code_exchange.setOnClickListener(this);

		edt_discout_code_exchange.setFocusable(true);
		// All three watcher callbacks are empty, so typing does nothing until the button is
		// pressed.
		edt_discout_code_exchange.addTextChangedListener(new TextWatcher() {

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
	public void onClick(View view) {
		// Calling super first lets any click handling in BaseActivity run before this switch.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_discount_code_exchange:
			// Only surrounding whitespace is trimmed, and there is no emptiness check here, so an
			// empty code is sent as it is.
			final String text = edt_discout_code_exchange.getText().toString().trim();
			// The "code" field gets the value returned by StringUtils.removeEmoji, not the text
			// as typed.
			String text_s = StringUtils.removeEmoji(text);
			Map<String, Object> map = new HashMap<>();
			map.put("userId", ServerApi.USER_ID);
			map.put("code", text_s);
			String data = GsonUtils.toJson(map);
			// The sign is computed from the exact JSON in data, which is also sent as "data". Any
			// new field must go into the map before it is serialised.
			String sign = dataDealWith(data);
			String url = ServerApi.returnUrl(ServerApi.Api.DISCOUNT_CODE_EXCHANGE,
					new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
			mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

				@Override
				public void onFailed(String msg) {
					ToastUtils.showToast(DiscountCodeExchangeActivity.this, msg);
				}

				@Override
				public void onSuccessful(JSONObject json) {
					// The result Intent carries no extras, so the caller learns only that the
					// result was RESULT_OK.
					ToastUtils.showToast(DiscountCodeExchangeActivity.this, "兑换成功");
					Intent intent = new Intent();
					DiscountCodeExchangeActivity.this.setResult(RESULT_OK, intent);
					DiscountCodeExchangeActivity.this.finish();
				}
			});
			break;
		}
	}

}
