/*
 * Lets the user pick a donation option and submit it. Tapping tv_donation1 flips flag and swaps
 * the backgrounds of both the option and the save button. The save button sends a request only
 * while flag is true. saveInfo signs a JSON payload that holds only the staff id and sends it as a
 * GET request. Success returns RESULT_OK and closes the screen; failure shows a toast.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DonationActivity extends BaseActivity {
	private Button btn_donation_save;
	private TextView tv_donation1;
	/**
	 * Tracks whether the option is selected. It starts false, so save does nothing until the
	 * option has been tapped once; a second tap sets it back to false.
	 */
	private boolean flag=false;

	@Override
	protected void initView() {
		setContentView(R.layout.wallet_donation);
		initToolBar("捐赠");
		btn_donation_save = (Button) findViewById(R.id.btn_donation_save);
		tv_donation1 = (TextView) findViewById(R.id.tv_donation1);
		tv_donation1.setOnClickListener(this);
		btn_donation_save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_donation1:
			if(flag==false){
				tv_donation1.setBackgroundResource(R.drawable.donation_btnbg);
				btn_donation_save.setBackgroundResource(R.color.btn_yellow);
				flag=true;
			}else{
				tv_donation1.setBackgroundResource(R.drawable.donation_bt);
				btn_donation_save.setBackgroundResource(R.color.tv_line);
				flag=false;
			}
			break;
		case R.id.btn_donation_save:
			// When flag is false the click is ignored without any message to the user.
			if(flag){
				saveInfo();
			}
			
			break;

		}
	}
	private void saveInfo() {
		Map<String, Object> map=new HashMap<>();
		// No amount or option goes into the payload; the staff id is the only field.
		map.put("staffId", ServerApi.USER_ID);
		String data= GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.DONATION, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

			@Override
			public void onFailed(String msg) {
				ToastUtils.showToast(DonationActivity.this, msg);
			}

			@Override
			public void onSuccessful(JSONObject json) {
				ToastUtils.showToast(DonationActivity.this, "捐赠成功");
				Intent intent = new Intent();
				DonationActivity.this.setResult(RESULT_OK, intent);
				DonationActivity.this.finish();
				
			}
		});
		
	}
}
