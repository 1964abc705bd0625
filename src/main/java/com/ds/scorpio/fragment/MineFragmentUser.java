/*
 * Shows the signed-in user's own page. onCreateView inflates the layout, and initView binds its
 * rows, sends their taps to onClick and hides the score block for one user type. initData sends a
 * signed GET with the user id and type, then fills the text views and the avatar from the reply.
 * onClick opens one screen per row; two of them are started for a result, and onActivityResult
 * calls initData again so the page reloads when such a screen closes. The views are looked up only
 * in initView, so initData and its callback rely on onCreateView having run first.
 */
package com.ds.scorpio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.activity.CallLogUserActivity;
import com.ds.scorpio.activity.FeedBackActivity;
import com.ds.scorpio.activity.PersonalInformationActivity;
import com.ds.scorpio.activity.SettingActivity;
import com.ds.scorpio.activity.UserCollectionActivity;
import com.ds.scorpio.activity.UserWalletActivity;
import com.ds.scorpio.bean.MyHomePageList;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆用户的个人中心
 *
 */

public class MineFragmentUser extends BaseFragment {

    private RelativeLayout rl_my_home_page_information;
    private RelativeLayout rl_my_home_page_callLog;
    private View view;
    private ImageView iv_my_home_pae_forward;
    private RelativeLayout rl_my_home_page_setting;
    private RelativeLayout rl_my_home_page_collection;
    private RelativeLayout rl_my_home_page_feedback;
    private RelativeLayout rl_my_home_page_wallet;
    private LinearLayout ll_my_home_page;
    private LinearLayout ll_my_home_page_score;
    private TextView tv_my_home_page_time;
    private TextView tv_my_home_page_sex;
    private ImageView iv_my_home_page_avatar;
    private TextView tv_my_home_page_userName;
    private TextView tv_my_home_page_address;
    private TextView tv_my_home_page_score;
    private TextView tv_my_home_page_wallet;
    private TextView tv_my_home_page_isAuth;
    private Intent intent;

    /**
     * Returns a new fragment with no arguments; the user data is loaded later from the static
     * ServerApi fields.
     */
    public static MineFragmentUser newInstener() {
        return new MineFragmentUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself; the same view
        // is kept in the field for the lookups in initView.
        view = inflater.inflate(R.layout.item_my_home_page, container, false);
        initView();
        return view;

    }

    private void initView() {
        ll_my_home_page = (LinearLayout) findViewById(view,R.id.ll_my_home_page);

        rl_my_home_page_information = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_information);
        rl_my_home_page_callLog = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_callLog);
        ll_my_home_page_score = (LinearLayout) findViewById(view,R.id.ll_my_home_page_score);
        iv_my_home_pae_forward = (ImageView) findViewById(view,R.id.iv_my_home_pae_forward);

        rl_my_home_page_setting = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_setting);
        rl_my_home_page_collection = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_collection);
        rl_my_home_page_feedback = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_feedback);
        rl_my_home_page_wallet = (RelativeLayout) findViewById(view,R.id.rl_my_home_page_wallet);

        iv_my_home_page_avatar = (ImageView) findViewById(view,R.id.iv_my_home_page_avatar);
        tv_my_home_page_userName = (TextView) findViewById(view,R.id.tv_my_home_page_userName);
        tv_my_home_page_address = (TextView) findViewById(view,R.id.tv_my_home_page_address);
        tv_my_home_page_score = (TextView) findViewById(view,R.id.tv_my_home_page_score);
        tv_my_home_page_time = (TextView) findViewById(view,R.id.tv_my_home_page_time);
        tv_my_home_page_sex = (TextView) findViewById(view,R.id.tv_my_home_page_sex);
        tv_my_home_page_wallet = (TextView) findViewById(view,R.id.tv_my_home_page_wallet);
        tv_my_home_page_isAuth = (TextView) findViewById(view,R.id.tv_my_home_page_isAuth);

        //设置点击事件
        rl_my_home_page_information.setOnClickListener(this);
        // The listener is the fragment itself, so a tap on any of these six rows reaches onClick,
        // which chooses the screen by view id.
        rl_my_home_page_callLog.setOnClickListener(this);
        rl_my_home_page_setting.setOnClickListener(this);
        rl_my_home_page_collection.setOnClickListener(this);
        rl_my_home_page_feedback.setOnClickListener(this);
        rl_my_home_page_wallet.setOnClickListener(this);

        ll_my_home_page.setBackgroundColor(Color.parseColor("#f0f0f0"));
//隐藏积分
        if (ServerApi.USER_TYPE.equals("0")){
            // The score block and its arrow are set to GONE, so they take no space, only when the
            // user type is exactly the text "0"; for any other type the layout's own visibility
            // stays.
            ll_my_home_page_score.setVisibility(View.GONE);
            iv_my_home_pae_forward.setVisibility(View.GONE);

        }


    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("userType", ServerApi.USER_TYPE);
        String data = GsonUtils.toJson(map);
        // The sign is computed from the same string object that is passed as data below, so both
        // always describe the same text.
        String sign = dataDealWith(data);
        // partner, sign and data are packed into a GETParams and handed to ServerApi.returnUrl
        // with the endpoint to build the GET URL; getRequest also uses this URL as the request's
        // tag.
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        // ResponseListener calls onSuccessful only when errcode is 0 or absent, passing the
        // reply's data object, or the whole reply if it has none; any other errcode and any
        // transport error go to onFailed as a single message.
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject response) {
                // The object handed in is turned back into text and mapped onto MyHomePageList.
                // The wallet line is its label, one space, then the amount with the unit string
                // joined directly after it; the time and gender lines get no space after their
                // labels. Appending "" gives setText a string for the score and auth values.
                MyHomePageList data = GsonUtils.fromJson(response.toString(), MyHomePageList.class);
                //钱包
                tv_my_home_page_wallet.setText(getString(R.string.MineFragment_wallet) + " " + data.getWallet() + getString(R.string.MineFragment_money));
                //姓名
                tv_my_home_page_userName.setText(data.getUserName()+"");
                Log.e("aaa",data.getUserName());
                //积分
                tv_my_home_page_score.setText(data.getScore()+"");
                //地址
                tv_my_home_page_address.setText(data.getAddress());
                //通话时长
                tv_my_home_page_time.setText(getString(R.string.MineFragment_time) + data.getTalkDuration());
                //性别
                tv_my_home_page_sex.setText(getString(R.string.HelpLookPictureActivity_sex) + data.getGender());
                //是否认证
                tv_my_home_page_isAuth.setText(data.getIsAuth()+"");
                //头像
                if (data.getAvatar() != null && !TextUtils.isEmpty(data.getAvatar())) {
                    // The avatar request is skipped for a null or empty address, so the layout's
                    // own image stays; otherwise the image is loaded at the view's current size
                    // through NetworkRequester's memory cache.
                    mNetworkRequester.setNetworkImage(data.getAvatar(), iv_my_home_page_avatar);
                }

            }

            @Override
            public void onFailed(String errormsg) {
                // Shows as a toast either the server's message field or the error text that
                // ResponseListener formats.
                ToastUtils.showToast(activity, errormsg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap; only the six row ids below are handled here, and
        // any other id passes through the switch doing nothing.
        super.onClick(v);
        switch (v.getId()){
            // This row is started for a result with request code 2, so returning from it runs
            // onActivityResult and reloads the page.
            case R.id.rl_my_home_page_information:
                //个人信息
                startActivityForResult(new Intent(activity, PersonalInformationActivity.class),2);
                break;
            case R.id.rl_my_home_page_callLog:
                //通话记录
                startActivity(new Intent(activity, CallLogUserActivity.class));
                break;
            case R.id.rl_my_home_page_setting:
                //设置
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.rl_my_home_page_collection:
                //我的收藏
                startActivity(new Intent(activity,UserCollectionActivity.class));

                break;
            case R.id.rl_my_home_page_feedback:
                //意见反馈
                intent=new Intent(activity,FeedBackActivity.class);
                // The intent is also kept in the field; request code 200 makes the return from
                // feedback reload the page in the same way as code 2.
                startActivityForResult(intent,200);
                break;
            case R.id.rl_my_home_page_wallet:
                //钱包
                startActivity(new Intent(activity, UserWalletActivity.class));
                break;

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any result delivered here, including a
        // cancel, sends the whole home-page request again.
        initData();
    }
}
