/*
 * Login screen: a mobile number requests a verification code, then the number and code log in as a
 * user or as staff. Both requests go through url(), which serialises the fields to JSON, signs
 * that string and sends partner, sign and data as query parameters. On success the session fields
 * from the response are copied into ServerApi's static fields and the preferences file.
 * MainActivity then replaces this screen.
 */
package com.ds.scorpio.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 手机号与验证码, 用户或客服
 */
public class EntryActivity extends BaseActivity {
    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_get_code;
    private RadioButton rb_staff;
    private Button btn_login;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_entry);
        initToolBar("登录");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        rb_staff = (RadioButton) findViewById(R.id.rb_staff);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once before the switch because both buttons need it; trimming makes input of only
        // spaces count as empty.
        String mobile = et_mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else {
                    getCode(mobile);
                }
                break;
            case R.id.btn_login:
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                } else {
                    // A checked staff button sends userType "1", otherwise "0", the same codes
                    // ServerApi.USER_TYPE documents.
                    login(mobile, code, rb_staff.isChecked() ? "1" : "0");
                }
                break;
        }
    }

    /**
     * Builds the request URL from a field map. For example, {mobile: m} becomes a JSON string,
     * that exact string is signed, and the result is HOST plus the api path, "?" and partner, sign
     * and data. The data sent is therefore always the string that was signed.
     */
    private String url(ServerApi.Api api, Map<String, String> map) {
        String data = GsonUtils.toJson(map);
        return ServerApi.returnUrl(api, new GETParams().put("partner", Constant.PARTNER).put("sign", dataDealWith(data)).put("data", data));
    }

    /**
     * 获取验证码
     */
    private void getCode(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        mNetworkRequester.getRequest(url(ServerApi.Api.GET_CODE, map), new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(EntryActivity.this, "验证码已发送");
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(EntryActivity.this, msg);
            }
        });
    }

    /**
     * 登录, saving the session under the keys ScorpioApplication restores
     */
    private void login(String mobile, String code, String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("userType", userType);
        mNetworkRequester.getRequest(url(ServerApi.Api.LOGIN, map), new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The static fields are filled first because other screens, such as HomeFragment,
                // read ServerApi.USER_ID and USER_TYPE directly. optString gives "" for a missing
                // key, so none of these is null after a successful login.
                ServerApi.USER_ID = json.optString("userId");
                ServerApi.TOKEN = json.optString("token");
                ServerApi.ISFIRSTLOGIN = json.optString("isFirstLogin");
                ServerApi.USER_TYPE = json.optString("userType");
                ServerApi.USER_PHONE = json.optString("mobile");
                ServerApi.USER_CODE = json.optString("code");
                SharedPreferences.Editor editor = getSharedPreferences(Constant.FILE_NAME, MODE_PRIVATE).edit();
                editor.putString("userId", ServerApi.USER_ID);
                editor.putString("token", ServerApi.TOKEN);
                editor.putString("isFirstLogin", ServerApi.ISFIRSTLOGIN);
                editor.putString("userType", ServerApi.USER_TYPE);
                editor.putString("mobile", ServerApi.USER_PHONE);
                editor.putString("code", ServerApi.USER_CODE);
                // apply writes in the background; the static fields already hold the values, so
                // MainActivity does not wait for the file.
                editor.apply();
                startActivity(MainActivity.class);
                // Finishing removes the login screen, so back from MainActivity does not return
                // here.
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(EntryActivity.this, msg);
            }
        });
    }
}
