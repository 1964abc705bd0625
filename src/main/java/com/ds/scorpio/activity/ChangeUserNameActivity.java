/*
 * Edits the user's display name. The current value arrives in the "userName" extra. Tapping the
 * title-bar button sends userId and nickName to MY_HOME_PAGE_USER_CHANGE. On success the new name
 * goes back to the caller under "back" with RESULT_OK and the screen closes. On failure the screen
 * stays open and shows a toast.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 姓名编辑
 */

public class ChangeUserNameActivity extends BaseActivity {
    private TextView tv_titlebar;
    private EditText edt_change_userName;
    private Button btn_titlebar;
    private String userName;

    @Override
    protected void initView() {
        setContentView(R.layout.change_username);
        initToolBar("姓名编辑");
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        edt_change_userName = (EditText) findViewById(R.id.edt_change_userName);
        btn_titlebar = (Button) findViewById(R.id.btn_titlebar);

        // The activity itself handles the click, and its onClick sends the update request.
        btn_titlebar.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // When the extra is absent this is null, and setText then shows an empty field.
        userName = getIntent().getStringExtra("userName");
        edt_change_userName.setText(userName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        // Sent exactly as typed, with no trimming and no empty check, so an empty name is also
        // submitted.
        final String nickName = edt_change_userName.getText().toString();
        map.put("nickName",nickName);

        String data = GsonUtils.toJson(map);
        // Made from the same data string that is placed in the URL.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_USER_CHANGE,
                new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {

                Intent intent = new Intent();
                // The name sent is handed back, even if the field was edited meanwhile.
                intent.putExtra("back", nickName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(ChangeUserNameActivity.this, msg);
            }
        });
    }
}
