/*
 * Collects an account number and submits it as a withdrawal request for the current staff member.
 * initView inflates the layout and sends clicks to onClick, which refuses blank input and
 * otherwise calls savaInfo. savaInfo serializes staffId and the trimmed number to JSON, signs that
 * exact string through dataDealWith, and sends partner, sign and data as query parameters to the
 * WITHDRAW endpoint with the inherited mNetworkRequester. On success the screen returns RESULT_OK
 * and closes; on failure it shows the server message and stays open.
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
import com.ds.scorpio.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 余额提现页面
 */
public class WithdrawalsActivity extends BaseActivity {
    private Button btn_withdraw_save;
    private EditText edt_withdraw;

    @Override
    protected void initView() {
        setContentView(R.layout.wallet_withdraw);
        initToolBar("提现");
        btn_withdraw_save = (Button) findViewById(R.id.btn_withdraw_save);
        edt_withdraw = (EditText) findViewById(R.id.edt_withdraw);
        // Both views report clicks to onClick, but only the button id has a case there, so a click
        // on the field reaches only the base handling.
        btn_withdraw_save.setOnClickListener(this);
        edt_withdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_withdraw_save:
                // The check trims the text as savaInfo does, so input of only spaces is refused.
                if (edt_withdraw.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(WithdrawalsActivity.this, "您未输入号码");
                } else {
                    savaInfo();
                }
                break;


        }

    }

    /**
     * Relies on onClick having refused blank text, so alipayNo is never empty when sent.
     */
    private void savaInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("staffId", ServerApi.USER_ID);
        map.put("alipayNo", edt_withdraw.getText().toString().trim());

        String data = GsonUtils.toJson(map);
        // The sign is computed over the same data string that goes into the URL, so the map must
        // not change after it is serialized.
        String sign = dataDealWith(data);

        String url = ServerApi.returnUrl(
                ServerApi.Api.WITHDRAW,
                new GETParams()
                        .put("partner", Constant.PARTNER)
                        .put("sign", sign)
                        .put("data", data)
        );

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(WithdrawalsActivity.this, "提现成功");
                Intent intent = new Intent();
                WithdrawalsActivity.this.setResult(RESULT_OK, intent);
                WithdrawalsActivity.this.finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showToast(WithdrawalsActivity.this, errorMsg);

            }
        });
    }
}
