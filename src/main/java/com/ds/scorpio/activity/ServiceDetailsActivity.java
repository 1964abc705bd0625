/*
 * Shows one staff member's profile fetched from the server, and lets the user toggle a collect
 * state, place a call, open a picture-help screen and play the staff member's audio memo. initData
 * builds a signed request from the user id and the staffId intent extra. Its success callback
 * fills the views, stores the audio path and prepares the bundle that the dial branch later
 * broadcasts. collect sends the same payload to another endpoint and then reruns initData, so the
 * page shows the server's new state. onClick runs a small playback state machine kept in flag, and
 * the lifecycle callbacks stop any player and move it to the stopped state.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.ServiceDetailsAdapter;
import com.ds.scorpio.bean.ServiceDetailsBean;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.Player;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.CircleImageView;
import com.ds.scorpio.view.ListViewForScrollView;
import com.ds.scorpio.view.MyScrollView;
import com.justalk.cloud.juscall.MtcCallDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceDetailsActivity extends BaseActivity {

    private TextView tv_service_name,tv_service_sex,tv_service_score,tv_service_address,tv_service_totaltime,tv_btn_collect,
            tv_btn_dial,tv_btn_help,tv_play_show;
    private CircleImageView iv_service_avatar;
    private ImageView iv_audio_img,iv_audio_img2;
    private MyScrollView ll_scrollview;
    private RelativeLayout rl_service_details,rl_audio;
    private LinearLayout ll_item;
    private ListViewForScrollView list_service_comment;
    /**
     * staffId comes from the intent and is reused by collect; path is the audio memo address,
     * replaced on every successful load and checked before any playback starts.
     */
    private String staffId,path;
    private ServiceDetailsBean serviceDetailsBean;
    private ServiceDetailsAdapter adapter;
    /**
     * Filled only in the details success callback; the dial branch attaches it to its broadcast,
     * so it always carries the staff data of the latest load.
     */
    private Bundle bundle;
    /**
     * A new instance is created each time playback starts from state 0 or 3; the lifecycle methods
     * stop it only when it is non-null.
     */
    private Player player;
    // Playback state: 0 = not started, 1 = playing, 2 = paused, 3 = stopped
    private String flag="0";
    /**
     * One animation object is started on both audio images together and cleared from both
     * together.
     */
    private Animation operatingAnim;


    /**
     * Registers this activity as click listener for the item row, the three buttons and the audio
     * area; onClick tells them apart by view id.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_details);
        initToolBar("启明星");
        ll_scrollview = (MyScrollView) findViewById(R.id.ll_scrollview);
        iv_service_avatar = (CircleImageView) findViewById(R.id.iv_service_avatar);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_sex = (TextView) findViewById(R.id.tv_service_sex);
        tv_service_score = (TextView) findViewById(R.id.tv_service_score);
        tv_service_address = (TextView) findViewById(R.id.tv_service_address);
        tv_service_totaltime = (TextView) findViewById(R.id.tv_service_totaltime);
        tv_btn_collect = (TextView) findViewById(R.id.tv_btn_collect);
        list_service_comment = (ListViewForScrollView) findViewById(R.id.list_service_comment);
        rl_service_details = (RelativeLayout) findViewById(R.id.rl_service_details);
        tv_btn_dial = (TextView) findViewById(R.id.tv_btn_dial);
        tv_btn_help = (TextView) findViewById(R.id.tv_btn_help);
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        iv_audio_img = (ImageView) findViewById(R.id.iv_audio_img);
        iv_audio_img2 = (ImageView) findViewById(R.id.iv_audio_img2);
        tv_play_show = (TextView) findViewById(R.id.tv_play_show);

        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_item.setOnClickListener(this);
        tv_btn_collect.setOnClickListener(this);
        tv_btn_dial.setOnClickListener(this);
        tv_btn_help.setOnClickListener(this);
        rl_audio.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loaded here, so each reload triggered by collect replaces it with a fresh animation
        // object.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());

        staffId = getIntent().getStringExtra("staffId");

        // The payload is the JSON of userId and staffId, and the sign is computed from that same
        // JSON string; both are sent as query parameters together with the partner constant.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", ServerApi.USER_ID);
        map.put("staffId", staffId);

        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);


        String url = ServerApi.returnUrl(ServerApi.Api.SERVICE_DETAILS, new GETParams()
                .put("partner", Constant.PARTNER)
                .put("sign", sign)
                .put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {

                // The details area becomes visible on any successful response, even when the body
                // parses to no staff.
                rl_service_details.setVisibility(View.VISIBLE);
                serviceDetailsBean = GsonUtils.fromJson(json.toString(), ServiceDetailsBean.class);
                if (serviceDetailsBean != null && serviceDetailsBean.getStaff() != null) {
                    // The avatar is requested only when the address is non-empty; otherwise the
                    // view keeps whatever image it already has.
                    if (serviceDetailsBean.getStaff().getAvatar() != null && !TextUtils.isEmpty(serviceDetailsBean.getStaff().getAvatar())) {
                        mNetworkRequester.setNetworkImage(serviceDetailsBean.getStaff().getAvatar(), iv_service_avatar);
                    }
                    tv_service_name.setText(serviceDetailsBean.getStaff().getStaffName());
                    tv_service_sex.setText("性别：" + serviceDetailsBean.getStaff().getGender());
                    tv_service_score.setText(serviceDetailsBean.getStaff().getScore() + "");
                    tv_service_address.setText(serviceDetailsBean.getStaff().getAddress());
                    tv_service_totaltime.setText("服务时长：" + serviceDetailsBean.getStaff().getTalkDuration());
                    path = serviceDetailsBean.getStaff().getAudioMemo();
                    // iscollect selects the button label and colour: 0 shows the collect prompt on
                    // the yellow background, 1 shows the cancel prompt on the other colour, and
                    // any other value leaves the previous label as it was.
                    if (serviceDetailsBean.getStaff().getIscollect() == 0) {
                        tv_btn_collect.setText("点击收藏");
                        tv_btn_collect.setBackgroundResource(R.color.btn_yellow);
                    }
                    if (serviceDetailsBean.getStaff().getIscollect() == 1) {
                        tv_btn_collect.setText("点击取消收藏");
                        tv_btn_collect.setBackgroundResource(R.color.textc);
                    }
                    if (serviceDetailsBean.getEvals() != null) {
                        adapter = new ServiceDetailsAdapter(ServiceDetailsActivity.this);
                        adapter.setListData(serviceDetailsBean.getEvals(), mNetworkRequester);
                        list_service_comment.setAdapter(adapter);
                        // The comment list is made unfocusable, and the scroll view is sent to the
                        // top after the pending layout pass, so the page opens at the profile
                        // header and not at the comments.
                        list_service_comment.setFocusable(false);
                        adapter.notifyDataSetChanged();
                        ll_scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                ll_scrollview.fullScroll(View.FOCUS_UP);
                            }
                        });

                    }
                        if (serviceDetailsBean.getStaff() != null) {
                            // Gathers the staff fields into the bundle that the dial branch
                            // broadcasts; staffId and score are turned into strings by
                            // concatenation with an empty string.
                            bundle = new Bundle();
                            bundle.putString("customerServiceId", serviceDetailsBean.getStaff().getStaffId() + "");
                            bundle.putString("avatar", serviceDetailsBean.getStaff().getAvatar());
                            bundle.putString("name", serviceDetailsBean.getStaff().getStaffName());
                            bundle.putString("sex", serviceDetailsBean.getStaff().getGender());
                            bundle.putString("score", serviceDetailsBean.getStaff().getScore() + "");
                            bundle.putString("address", serviceDetailsBean.getStaff().getAddress());
                            bundle.putString("time", serviceDetailsBean.getStaff().getTalkDuration());
                        }
                }
            }

            @Override
            public void onFailed(String msg) {
                // On failure only a toast is shown, and the views keep their previous content.
                ToastUtils.showToast(ServiceDetailsActivity.this, msg);

            }
        });

    }
    // 收藏
    private void collect() {
        // Sends the same userId/staffId payload as initData to the collect endpoint. The server
        // decides the new state, and on success the whole page is reloaded through initData so
        // that the label, colour and bundle match it.
        Map<String,String> map = new HashMap<String , String>();
        map.put("userId",ServerApi.USER_ID);
        map.put("staffId",staffId);

        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);

        String url = ServerApi.returnUrl(ServerApi.Api.COLLECT,new GETParams()
                .put("partner",Constant.PARTNER)
                .put("sign",sign)
                .put("data",data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(ServiceDetailsActivity.this,json.optString("message"));
                initData();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(ServiceDetailsActivity.this,msg);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below only adds behaviour for this
        // screen's ids.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_btn_collect:
                collect();
                break;
            case R.id.tv_btn_dial:
                // 拨打电话
                if (serviceDetailsBean == null || serviceDetailsBean.getStaff() == null || serviceDetailsBean.getStaff().getMobile() == null || TextUtils.isEmpty(serviceDetailsBean.getStaff().getMobile())) {
                    return;
                }
                // type is appended as one extra character to the mobile number: USER_TYPE "0"
                // gives suffix 1, "1" gives 0, and any other value keeps 0. For example, mobile
                // 12345 with USER_TYPE "0" dials 123451.
                int type = 0;
                if (ServerApi.USER_TYPE.equals("0")) {
                    type = 1;
                } else if (ServerApi.USER_TYPE.equals("1")) {
                    type = 0;
                }
                MtcCallDelegate.call(serviceDetailsBean.getStaff().getMobile() + type, serviceDetailsBean.getStaff().getUserName(), serviceDetailsBean.getStaff().getStaffName(), true);

                // After the call is started, a broadcast with this action carries the staff bundle
                // from the last load to any registered receiver.
                Intent callBroadcast = new Intent();
                callBroadcast.setAction("com.ds.scorpio.ServiceDetailsActivity");
                callBroadcast.putExtras(bundle);

                sendBroadcast(callBroadcast);

                break;
            case R.id.tv_btn_help:
                // This local bundle shadows the field and passes the whole details bean as a
                // Serializable to the help screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("serviceDetailsBean", serviceDetailsBean);
                startActivity(PictureForHelpActivity.class, bundle);
                break;

            case R.id.rl_audio:
                // Without an audio address only a toast is shown, and flag stays unchanged.
                if (path==null||TextUtils.isEmpty(path)){
                    ToastUtils.showToast(ServiceDetailsActivity.this,"未上传音频");
                    break;
                }
                // States 0 and 3 create a new Player on path, state 1 pauses, and state 2 resumes
                // the same player. Each move into state 1 restarts the animation on both images
                // and sets the prompt to its pause text.
                switch (flag){
                    case "0":
                        ToastUtils.showToast(ServiceDetailsActivity.this,"开始播放");
                        player = new Player();
                        player.playUrl(path);
                        flag="1";
                        if (operatingAnim!=null){
                            iv_audio_img.startAnimation(operatingAnim);
                            iv_audio_img2.startAnimation(operatingAnim);
                        }
                        tv_play_show.setText("点击暂停播放");

                        break;
                    case "1":
                        ToastUtils.showToast(ServiceDetailsActivity.this,"暂停播放");
                        // flag becomes 1 only after a Player has been created, so player is
                        // non-null in this branch and in the resume branch.
                        player.pause();
                        flag="2";
                        if (operatingAnim!=null){
                            iv_audio_img.clearAnimation();
                            iv_audio_img2.clearAnimation();
                        }
                        tv_play_show.setText("点击继续播放");

                        break;
                    case "2":
                        ToastUtils.showToast(ServiceDetailsActivity.this,"开始播放");
                        player.play();
                        flag="1";
                        if (operatingAnim!=null){
                            iv_audio_img.startAnimation(operatingAnim);
                            iv_audio_img2.startAnimation(operatingAnim);
                        }
                        tv_play_show.setText("点击暂停播放");
                        break;
                    case "3":
                        // State 3 is set by the lifecycle teardown, so the stopped player is
                        // replaced rather than resumed.
                        ToastUtils.showToast(ServiceDetailsActivity.this,"开始播放");
                        player = new Player();
                        player.playUrl(path);
                        flag="1";
                        if (operatingAnim!=null){
                            iv_audio_img.startAnimation(operatingAnim);
                            iv_audio_img2.startAnimation(operatingAnim);
                        }
                        tv_play_show.setText("点击暂停播放");
                        break;

                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player!=null){
            tv_play_show.setText("点击开始播放");
            player.stop();
            flag="3";
            iv_audio_img.clearAnimation();
            iv_audio_img2.clearAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player!=null){
            tv_play_show.setText("点击开始播放");
            player.stop();
            flag="3";
            iv_audio_img.clearAnimation();
            iv_audio_img2.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player!=null){
            player.stop();
            flag="3";
            iv_audio_img.clearAnimation();
            iv_audio_img2.clearAnimation();
        }
    }
}
