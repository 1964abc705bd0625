/*
 * Collects a reply to an image help request, whose id arrives in the "pictureHelpId" intent extra,
 * and posts it to the server when confirm is tapped. initData stores the id, onClick requires
 * non-blank text, and confirm strips emoji, signs the JSON of id and content, and sends both in a
 * GET request.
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

/**
 * 图片求助回复页面
 */
public class PictureReplyActivity extends BaseActivity {

    private EditText et_reply;
    private TextView tv_confirm_reply;
    /**
     * Set in initData from the intent and put into the request as it is, even when the extra was
     * absent.
     */
    private String pictureHelpId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_picture_reply);
        initToolBar(getString(R.string.str_reply));
        et_reply = (EditText) findViewById(R.id.et_reply);
        tv_confirm_reply = (TextView) findViewById(R.id.tv_confirm_reply);
        tv_confirm_reply.setOnClickListener(this);
        et_reply.setFocusable(true);
        //内容监听
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    @Override
    protected void initData() {
        super.initData();
        pictureHelpId = getIntent().getStringExtra("pictureHelpId");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm_reply:
                // Text that is blank once trimmed does nothing and shows no toast. The check uses
                // the same trimmed text that confirm sends.
                if (!TextUtils.isEmpty(et_reply.getText().toString().trim())) {
                    confirm();
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * 确认图片求助回复
     */
    private void confirm() {
        String replyText = et_reply.getText().toString().trim();
        // The content sent is whatever removeEmoji returns for the trimmed text.
        String content = StringUtils.removeEmoji(replyText);
        // The data JSON has the keys pictureHelpId and content. It is signed with dataDealWith and
        // sent with partner and sign to QUESTION_REPLY.
        Map<String, String> map = new HashMap<>();
        map.put("pictureHelpId", pictureHelpId);
        map.put("content", content);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.QUESTION_REPLY,
                new GETParams()
                        .put("partner", Constant.PARTNER)
                        .put("sign", sign)
                        .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(PictureReplyActivity.this, json.optString("message"));
                Intent intent = new Intent();
                // Result code 175, with an empty intent, tells the launching activity a reply was
                // posted. On failure only a toast is shown, no result is set, and the text stays
                // for a retry.
                setResult(175, intent);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PictureReplyActivity.this, msg);
            }
        });
    }

}
