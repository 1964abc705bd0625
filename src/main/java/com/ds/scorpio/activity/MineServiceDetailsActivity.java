/*
 * Shows the current staff member's profile, reviews and an audio memo. initData sends a signed GET
 * request that carries the user id as JSON. When the response arrives, it fills the header views
 * and the review list from the parsed ServiceDetailsBean. A click on the audio panel drives a
 * small playback state machine held in flag and player, and one rotating animation is shared by
 * two icons. onPause, onStop and onDestroy stop playback and set flag to "3", so the next click
 * builds a new Player.
 */
package com.ds.scorpio.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.MineServiceAdapter;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineServiceDetailsActivity extends BaseActivity {
    private CircleImageView iv_service_avatar;
    private TextView tv_service_name;
    private TextView tv_service_address;
    private TextView tv_service_sex;
    private TextView tv_service_score;
    private TextView tv_service_totaltime;
    private RelativeLayout rl_audio_details;
    private ImageView tv_audio_details;
    private ImageView tv_audio_details2;
    private TextView tv_play;
    /**
     * One animation instance, loaded in initData and always started or cleared on both audio icons
     * together; onClick checks it for null because it exists only after initData.
     */
    private Animation operatingAnim;
    /**
     * Null until the first play click, and the lifecycle callbacks test that before stopping; a
     * new instance replaces it on each "0" or "3" click.
     */
    private Player player;
    /**
     * Playback state read by onClick: "0" never played, "1" playing, "2" paused, "3" stopped by a
     * lifecycle callback.
     */
    private String flag = "0";
    private TextView tv_evaluate_details;
    private ListViewForScrollView tv_evaluate_list;
    private MyScrollView my_scroll;
    /**
     * Set only by the request callback, so it stays null before the response or when parsing
     * returns null, and the audio click then finds no path.
     */
    private ServiceDetailsBean serviceDetailsBean;
    private MineServiceAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_service_details);
        initToolBar(getString(R.string.personal));
        iv_service_avatar = (CircleImageView) findViewById(R.id.iv_service_avatar);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_sex = (TextView) findViewById(R.id.tv_service_sex);
        tv_service_score = (TextView) findViewById(R.id.tv_service_score);
        tv_service_address = (TextView) findViewById(R.id.tv_service_address);
        tv_service_totaltime = (TextView) findViewById(R.id.tv_service_totaltime);
        tv_audio_details = (ImageView) findViewById(R.id.tv_audio_details);
        tv_audio_details2 = (ImageView) findViewById(R.id.tv_audio_details2);
        tv_play = (TextView) findViewById(R.id.tv_play);
        rl_audio_details = (RelativeLayout) findViewById(R.id.rl_audio_details);
        rl_audio_details.setOnClickListener(this);
        tv_evaluate_details = (TextView) findViewById(R.id.tv_evaluate_details);
        my_scroll=(MyScrollView)findViewById(R.id.my_scroll);
        tv_evaluate_list = (ListViewForScrollView) findViewById(R.id.tv_evaluate_list);
        // Keeps the list from taking focus, so laying it out does not pull the enclosing scroll
        // view down to it.
        tv_evaluate_list.setFocusable(false);
        setListViewHeightBasedOnChildren(tv_evaluate_list);
        my_scroll.scrollTo(0,0);
    }

    @Override
    protected void initData() {
        super.initData();
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        Map<String, String> map = new HashMap<>();
        map.put("staffId", ServerApi.USER_ID);
        String data=GsonUtils.toJson(map);
        // The sign is derived from the exact JSON string that is also sent as data, so both
        // parameters must use the same string.
        String sign=dataDealWith(data);
        String url=ServerApi.returnUrl(ServerApi.Api.SERVICE_DETAILS,
                new GETParams().put("partner",Constant.PARTNER).put("sign",sign).put("data",data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                 // The whole response is parsed into the bean; a null result leaves every view as
                 // the layout defines it.
                 serviceDetailsBean = GsonUtils.fromJson(json.toString(), ServiceDetailsBean.class);
                 if(serviceDetailsBean!=null){
                     mNetworkRequester.setNetworkImage(serviceDetailsBean.getStaff().getAvatar(),iv_service_avatar);
                     tv_service_name.setText(serviceDetailsBean.getStaff().getStaffName());
                     tv_service_address.setText(serviceDetailsBean.getStaff().getAddress());
                     tv_service_sex.setText("性别："+serviceDetailsBean.getStaff().getGender());
                     tv_service_score.setText(" "+serviceDetailsBean.getStaff().getScore()+"分");
                     tv_service_totaltime.setText("服务时长："+serviceDetailsBean.getStaff().getTalkDuration());
                     // The adapter, the count label and the scroll reset are only set up when
                     // evaluations are present; without them the list keeps no adapter.
                     if(serviceDetailsBean.getEvals()!=null){
                         adapter=new MineServiceAdapter(MineServiceDetailsActivity.this);
                         tv_evaluate_list.setAdapter(adapter);
                         adapter.setListDta(serviceDetailsBean.getEvals(),mNetworkRequester);
                         adapter.notifyDataSetChanged();
                         // With 4 evaluations the label reads 评论(4)条.
                         tv_evaluate_details.setText("评论("+serviceDetailsBean.getEvals().size()+")条");
                         // Posted so the scroll to the top runs after the newly filled list has
                         // been laid out; scrolling immediately would use the old content height.
                         my_scroll.post(new Runnable() {
                             @Override
                             public void run() {
                                 my_scroll.fullScroll(View.FOCUS_UP);
                             }
                         });
                     }
                 }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(MineServiceDetailsActivity.this,msg);
            }
        });
    }
    /**
     * Sizes the list to show every row at once by measuring each row and adding the dividers
     * between rows, so it needs no scrolling of its own inside the scroll view. It returns without
     * change when the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListViewForScrollView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len=listAdapter.getCount();
        for(int i=0;i<len;i++){
            View listItem = listAdapter.getView(i, null, listView);
            // Zero for both arguments is an UNSPECIFIED measure spec, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //设置高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //设置参数
        listView.setLayoutParams(params);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_audio_details:
                // The path comes from the loaded bean, so it stays null before the response
                // arrives or when the staff entry is missing.
                String path=null;
                if(serviceDetailsBean!=null&&serviceDetailsBean.getStaff()!=null){
                    path=serviceDetailsBean.getStaff().getAudioMemo();
                }

                // A missing or empty memo shows a toast and leaves flag and the player untouched.
                if(path==null||TextUtils.isEmpty(path)){
                    ToastUtils.showToast(this,"未上传音频");
                    break;
                }
                // Transitions: "0" and "3" start a new player and go to "1", "1" pauses and goes
                // to "2", and "2" resumes and goes back to "1".
                switch (flag) {
                    case "0":
                        ToastUtils.showToast(this, "开始播放");
                        player = new Player();
                        player.playUrl(path);
                        flag = "1";
                        if (operatingAnim != null) {
                            tv_audio_details.startAnimation(operatingAnim);
                            tv_audio_details2.startAnimation(operatingAnim);
                        }
                        tv_play.setText("点击暂停播放");
                        break;
                    case "1":
                        ToastUtils.showToast(this, "暂停播放");
                        // player is non-null here, because flag only becomes "1" after a player
                        // has been created.
                        player.pause();
                        flag = "2";
                        if (operatingAnim != null) {
                            tv_audio_details.clearAnimation();
                            tv_audio_details2.clearAnimation();
                        }
                        tv_play.setText("点击继续播放");
                        break;
                    case "2":
                        ToastUtils.showToast(this, "开始播放");
                        player.play();
                        flag = "1";
                        if (operatingAnim != null) {
                            tv_audio_details.startAnimation(operatingAnim);
                            tv_audio_details2.startAnimation(operatingAnim);
                        }
                        tv_play.setText("点击暂停播放");
                        break;
                    case "3":
                        ToastUtils.showToast(this, "开始播放");
                        // The player stopped by a lifecycle callback is replaced rather than
                        // resumed, so playback restarts from the URL.
                        player = new Player();
                        player.playUrl(path);
                        flag = "1";
                        if (operatingAnim != null) {
                            tv_audio_details.startAnimation(operatingAnim);
                            tv_audio_details2.startAnimation(operatingAnim);
                        }
                        tv_play.setText("点击暂停播放");
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            tv_play.setText("点击开始播放");
            player.stop();
            // Setting "3" makes the next click start a new player instead of resuming the stopped
            // one.
            flag = "3";
            tv_audio_details.clearAnimation();
            tv_audio_details2.clearAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            tv_play.setText("点击开始播放");
            player.stop();
            // Runs after onPause, which has usually already stopped the same player; the label and
            // flag end in the same state either way.
            flag = "3";
            tv_audio_details.clearAnimation();
            tv_audio_details2.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike onPause and onStop, the label is not reset here.
        if (player != null) {
            player.stop();
            flag = "3";
            tv_audio_details.clearAnimation();
            tv_audio_details2.clearAnimation();
        }
    }
}
