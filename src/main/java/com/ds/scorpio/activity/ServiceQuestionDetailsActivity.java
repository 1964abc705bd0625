/*
 * Shows one picture-help question with the asker's details, any attached pictures and, when it has
 * been answered, the answer text; otherwise it offers a reply button. initView reads pictureHelpId
 * from the intent. initData sends that id with the userId extra as a signed request and fills the
 * views in the success callback. Reply opens PictureReplyActivity with request code 175; when it
 * returns, the page reloads and sends a reply broadcast. Tapping a picture opens ImageShower with
 * that picture's entry.
 */
package com.ds.scorpio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.QuestionDetailsImgAdapter;
import com.ds.scorpio.bean.QuestionDetailsBean;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.CircleImageView;
import com.ds.scorpio.view.GridViewForScrollView;
import com.ds.scorpio.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceQuestionDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView tv_answer_name,tv_question,tv_time_question,answer_address,answer_sex,tv_answer,tv_reply;
    private CircleImageView iv_answer_img;
    private GridViewForScrollView list_iv_answer;
    private LinearLayout ll_anwer_area;
    /**
     * Read once in initView and reused by initData and by the reply branch.
     */
    private String pictureHelpId;
    private QuestionDetailsBean questionDetailsBean;
    private QuestionDetailsImgAdapter adapter;
    private Dialog dialog;
    private MyScrollView myscroll_question;
    private ArrayList<String> mSelectPath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_question_details);
        initToolBar(getString(R.string.str_question));
        myscroll_question = (MyScrollView) findViewById(R.id.myscroll_question);
        iv_answer_img = (CircleImageView) findViewById(R.id.iv_answer_img);
        tv_answer_name = (TextView) findViewById(R.id.tv_answer_name);
        answer_address = (TextView) findViewById(R.id.answer_address);
        answer_sex = (TextView) findViewById(R.id.answer_sex);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        list_iv_answer = (GridViewForScrollView) findViewById(R.id.list_iv_answer);
        tv_time_question = (TextView) findViewById(R.id.tv_time_question);
        ll_anwer_area = (LinearLayout) findViewById(R.id.ll_anwer_area);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(this);

        pictureHelpId = getIntent().getStringExtra("pictureHelpId");

        // Grid item taps are delivered to onItemClick with the tapped position.
        list_iv_answer.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();

        Map<String,String> map = new HashMap<String , String>();
        // userId here is taken from the intent extra, not from ServerApi.USER_ID; it is signed
        // together with pictureHelpId in the same way as the other requests.
        String userId = getIntent().getStringExtra("userId");
        map.put("userId",userId);
        map.put("pictureHelpId",pictureHelpId);

        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);


        String url = ServerApi.returnUrl(ServerApi.Api.QUESTION_DETAILS, new GETParams()
                .put("partner", Constant.PARTNER)
                .put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                questionDetailsBean = GsonUtils.fromJson(json.toString(),QuestionDetailsBean.class);
                if (questionDetailsBean != null){
                    // The time shown comes from the intent extra, not from the response.
                    String time = getIntent().getStringExtra("time");
                    tv_time_question.setText(time);
                    mNetworkRequester.setNetworkImage(questionDetailsBean.getAvatar(),iv_answer_img);
                    tv_answer_name.setText(questionDetailsBean.getUserName());
                    answer_address.setText(questionDetailsBean.getAddress());
                    answer_sex.setText("性别："+questionDetailsBean.getGender());
                    tv_question.setText(questionDetailsBean.getMemo());
                    // isAnswer 1 shows the answer area and hides the reply button; any other value
                    // hides the answer area and shows the reply button.
                    if (questionDetailsBean.getIsAnswer()==1){
                        ll_anwer_area.setVisibility(View.VISIBLE);
                        tv_answer.setText(questionDetailsBean.getAnswerContent());
                        tv_reply.setVisibility(View.GONE);
                    }
                    else {
                        ll_anwer_area.setVisibility(View.GONE);
                        tv_reply.setVisibility(View.VISIBLE);
                    }

                    // With one or more pictures, the grid gets an adapter and the scroll view is
                    // sent to the top after layout; with a null or empty list, the grid is hidden.
                    if (questionDetailsBean.getPictures() != null && questionDetailsBean.getPictures().size() != 0) {

                        adapter = new QuestionDetailsImgAdapter(ServiceQuestionDetailsActivity.this);
                        adapter.setListData(questionDetailsBean.getPictures(),mNetworkRequester);
                        list_iv_answer.setAdapter(adapter);
                        list_iv_answer.setFocusable(false);
                        adapter.notifyDataSetChanged();
                        myscroll_question.post(new Runnable() {
                            @Override
                            public void run() {
                                myscroll_question.fullScroll(View.FOCUS_UP);
                            }
                        });
                    } else if (questionDetailsBean.getPictures() == null || questionDetailsBean.getPictures().size() == 0) {
                        list_iv_answer.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(ServiceQuestionDetailsActivity.this,msg);
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_reply:
                Bundle bundle = new Bundle();
                bundle.putString("pictureHelpId",pictureHelpId);
                // Request code 175 is the one matched in onActivityResult.
                startActivityForResult(PictureReplyActivity.class,bundle,175);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Any return with code 175 reloads the page, whatever the resultCode, and then sends
            // the reply broadcast.
            case 175:
                initData();
                Intent intent = new Intent();
                intent.setAction("com.ds.scorpio.reply");
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,ImageShower.class);
        // position indexes the same picture list that was given to the adapter, so the tapped
        // cell's entry is the one passed on.
        intent.putExtra("picture",questionDetailsBean.getPictures().get(position));
        startActivity(intent);
    }

}
