/*
 * Shows the settings screen, where each row or button is bound to this activity's onClick and
 * dispatched by view id. Three rows open MyWebView with a title and page address, and the phone
 * row asks before placing a call. The logout button asks for confirmation, then reports status 0
 * to the server, ends the chat login session, clears the app's login state, broadcasts a logout
 * action, opens EntryActivity and finishes.
 */
package com.ds.scorpio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.justalk.cloud.juslogin.LoginDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Rebuilt on every web-page click, so extras from one click never carry over to the next;
     * holds the "title" and "url" keys read by MyWebView.
     */
    private Bundle bundle;
    //用户协议
    private RelativeLayout item_setting_UserAgreement;
    //关于我们
    private RelativeLayout item_setting_AboutUs;
    //使用帮助
    private RelativeLayout item_setting_UseHelp;
    //用户客服电话
    private RelativeLayout item_setting_CustomerPhone;
    //退出登录
    private Button btn_item_setting_back;
    private TextView tv_CustomerPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.item_setting);
        item_setting_UserAgreement = (RelativeLayout) findViewById(R.id.item_setting_UserAgreement);
        item_setting_AboutUs = (RelativeLayout) findViewById(R.id.item_setting_AboutUs);
        item_setting_UseHelp = (RelativeLayout) findViewById(R.id.item_setting_UseHelp);
        item_setting_CustomerPhone = (RelativeLayout) findViewById(R.id.item_setting_CustomerPhone);
        btn_item_setting_back = (Button) findViewById(R.id.btn_item_setting_back);
        tv_CustomerPhone = (TextView) findViewById(R.id.tv_CustomerPhone);
        // All five views share this activity as their listener; onClick below tells them apart by
        // id, so a new row needs both a listener here and a case there.
        item_setting_UserAgreement.setOnClickListener(this);
        item_setting_AboutUs.setOnClickListener(this);
        item_setting_UseHelp.setOnClickListener(this);
        item_setting_CustomerPhone.setOnClickListener(this);
        btn_item_setting_back.setOnClickListener(this);
        initToolBar("设置");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; views with no case below are left entirely to
        // it.
        super.onClick(v);
        switch (v.getId()) {
            //退出登录
            case R.id.btn_item_setting_back:
                loginout();
                break;
            case R.id.item_setting_AboutUs:
                // The three web-page cases differ only in the title and address they put in the
                // bundle.
                bundle = new Bundle();
                bundle.putString("title", "关于我们");
                bundle.putString("url", "http://api.service.example/scorpio/abouts.html");
                startActivity(MyWebView.class, bundle);
                break;
            case R.id.item_setting_CustomerPhone:
                showDialog();
                break;
            case R.id.item_setting_UseHelp:
                bundle = new Bundle();
                bundle.putString("title", "使用帮助");
                bundle.putString("url", "http://api.service.example/scorpio/userHelp.html");
                startActivity(MyWebView.class, bundle);
                break;
            case R.id.item_setting_UserAgreement:
                bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", "http://api.service.example/scorpio/protocol.html");
                startActivity(MyWebView.class, bundle);
                break;
        }
    }

    /**
     * The confirmation dialog uses the support-library AlertDialog; nothing is sent or cleared
     * unless the positive button is pressed.
     */
    private void loginout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认退出?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs first, so ServerApi.USER_ID is read while the request is built, before
                // LoginDelegate.logout and clearLogin run.
                setOnlineStatus(0);
                LoginDelegate.logout();
                scorpioApplication.clearLogin();
                // Sent as an app-wide broadcast with the "com.ds.scorpio.out" action, so any
                // receiver registered for it can react to the logout.
                Intent logoutBroadcast = new Intent();
                logoutBroadcast.setAction("com.ds.scorpio.out");
                sendBroadcast(logoutBroadcast);
                // EntryActivity is started before finish(), so this screen is not left on top once
                // the new one appears.
                Intent entryIntent = new Intent(SettingActivity.this, EntryActivity.class);
                startActivity(entryIntent);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a JSON body such as {"customerServiceId": id, "status": 0}, signs it with the
     * inherited dataDealWith, and sends both as GET parameters.
     */
    private void setOnlineStatus(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("customerServiceId",ServerApi.USER_ID);
        map.put("status", status);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        // The data string is passed as a query parameter together with partner and sign.
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // Shows the server's "message" field; optString yields an empty string when the
                // field is absent.
                ToastUtils.showToast(SettingActivity.this,json.optString("message"));
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(SettingActivity.this,msg);
            }
        });
    }

    /**
     * Uses the framework AlertDialog, unlike loginout; the positive button carries the cancel
     * label and the negative button carries the call label.
     */
    private void showDialog() {
        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_CustomerPhone);
        builder.setMessage(R.string.setting_Phone);
        builder.setPositiveButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.setting_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL places the call straight away instead of only opening the dialer
                // with the number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                startActivity(intent);
            }
        });
        builder.create().show();
    }
}
