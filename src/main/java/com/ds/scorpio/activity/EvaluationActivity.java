/*
 * Shows a service worker's profile received through the launching intent, lets the user pick a
 * one-to-five star score and type a remark, and sends both to the evaluation endpoint. initView
 * binds views and listeners, then initData fills the profile, so initData relies on the views
 * already being assigned. Star taps only change the score field and the star images; evaluate
 * reads that field and the text box at send time. The confirm button, the hardware back key and
 * the toolbar back area all call evaluate, and the screen closes only when the request succeeds.
 */
package com.ds.scorpio.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.StringUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity {

	private CircleImageView iv_service_avatar;
	private TextView tv_service_name, tv_service_sex, tv_service_score,
			tv_service_address, tv_service_totaltime;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
	private EditText et_evaluation;
	private TextView tv_evaluation_confirm;
	private LinearLayout rl_star1, rl_star2, rl_star3, rl_star4, rl_star5;
	/**
	 * Taken from the intent extras in initData and sent unchanged in every evaluation request.
	 */
	private String customerServiceId;
	private Toolbar toolbar;
	private TextView tv_select;
	/**
	 * Starts at 5, so a user who never taps a star submits a five-star score.
	 */
	private int score = 5;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_evaluation);
		initToolBar("评分");
		iv_service_avatar = (CircleImageView) findViewById(R.id.iv_service_avatar);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_service_sex = (TextView) findViewById(R.id.tv_service_sex);
		tv_service_score = (TextView) findViewById(R.id.tv_service_score);
		tv_service_address = (TextView) findViewById(R.id.tv_service_address);
		tv_service_totaltime = (TextView) findViewById(R.id.tv_service_totaltime);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);

		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		tv_evaluation_confirm = (TextView) findViewById(R.id.tv_evaluation_confirm);

		rl_star1 = (LinearLayout) findViewById(R.id.rl_star1);
		rl_star2 = (LinearLayout) findViewById(R.id.rl_star2);
		rl_star3 = (LinearLayout) findViewById(R.id.rl_star3);
		rl_star4 = (LinearLayout) findViewById(R.id.rl_star4);
		rl_star5 = (LinearLayout) findViewById(R.id.rl_star5);

		rl_star1.setOnClickListener(this);
		rl_star2.setOnClickListener(this);
		rl_star3.setOnClickListener(this);
		rl_star4.setOnClickListener(this);
		rl_star5.setOnClickListener(this);
		tv_evaluation_confirm.setOnClickListener(this);
		et_evaluation.setFocusable(true);

		et_evaluation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Expects extras under the keys customerServiceId, avatar, name, sex, score, address and time;
	 * the score shown here is the worker's average, separate from the score field being chosen on
	 * this screen.
	 */
	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		customerServiceId = bundle.getString("customerServiceId");
		String avatar = bundle.getString("avatar");
		String name = bundle.getString("name");
		String sex = bundle.getString("sex");
		String averageScore = bundle.getString("score");
		String address = bundle.getString("address");
		String totalTime = bundle.getString("time");

		mNetworkRequester.setNetworkImage(avatar, iv_service_avatar);
		tv_service_name.setText(name);
		tv_service_sex.setText("性别：" + sex);
		tv_service_score.setText(averageScore);
		tv_service_address.setText(address);
		tv_service_totaltime.setText("服务时长：" + totalTime);
	}

	/**
	 * Each star case sets score to its position and paints that many stars yellow from the left
	 * and the rest gray; tapping star 3, for example, gives score 3 with stars 1 to 3 yellow and
	 * stars 4 and 5 gray.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_star1:
			score = 1;
			iv_star1.setImageResource(R.mipmap.ic_star_yellow);
			iv_star2.setImageResource(R.mipmap.ic_star_gray);
			iv_star3.setImageResource(R.mipmap.ic_star_gray);
			iv_star4.setImageResource(R.mipmap.ic_star_gray);
			iv_star5.setImageResource(R.mipmap.ic_star_gray);
			break;
		case R.id.rl_star2:
			score = 2;
			iv_star1.setImageResource(R.mipmap.ic_star_yellow);
			iv_star2.setImageResource(R.mipmap.ic_star_yellow);
			iv_star3.setImageResource(R.mipmap.ic_star_gray);
			iv_star4.setImageResource(R.mipmap.ic_star_gray);
			iv_star5.setImageResource(R.mipmap.ic_star_gray);
			break;
		case R.id.rl_star3:
			score = 3;
			iv_star1.setImageResource(R.mipmap.ic_star_yellow);
			iv_star2.setImageResource(R.mipmap.ic_star_yellow);
			iv_star3.setImageResource(R.mipmap.ic_star_yellow);
			iv_star4.setImageResource(R.mipmap.ic_star_gray);
			iv_star5.setImageResource(R.mipmap.ic_star_gray);
			break;
		case R.id.rl_star4:
			score = 4;
			iv_star1.setImageResource(R.mipmap.ic_star_yellow);
			iv_star2.setImageResource(R.mipmap.ic_star_yellow);
			iv_star3.setImageResource(R.mipmap.ic_star_yellow);
			iv_star4.setImageResource(R.mipmap.ic_star_yellow);
			iv_star5.setImageResource(R.mipmap.ic_star_gray);
			break;
		case R.id.rl_star5:
			score = 5;
			iv_star1.setImageResource(R.mipmap.ic_star_yellow);
			iv_star2.setImageResource(R.mipmap.ic_star_yellow);
			iv_star3.setImageResource(R.mipmap.ic_star_yellow);
			iv_star4.setImageResource(R.mipmap.ic_star_yellow);
			iv_star5.setImageResource(R.mipmap.ic_star_yellow);
			break;
		case R.id.tv_evaluation_confirm:
			if (score != 0) {
				evaluate();
			} else {
				ToastUtils.showToast(this, "请评价本次服务星级");
			}
			break;
		}
	}

	/**
	 * Only the first back event of a press, with repeat count zero, submits; returning true
	 * consumes it so the default back action does not close the screen, leaving closing to the
	 * success callback. Repeats from a held key fall through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			evaluate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Overrides the base toolbar setup so the back area submits the evaluation instead of simply
	 * leaving; it also assigns the inherited tv_title, back and tv_title_right views and wires
	 * tv_select and tv_title_right to this activity's onClick.
	 */
	@Override
	protected void initToolBar(String titleName) {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Clearing the activity title keeps the action bar from drawing its own title; the visible
		// title is the text set on tv_title.
		setTitle("");
		toolbar.setTitle("xx");
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_title.setText(titleName);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluate();
			}
		});
	}

	/**
	 * Builds the request body from the user id, customerServiceId, the cleaned remark and the
	 * score as a string (score 4 becomes "4"), serialises it to JSON and signs that exact string,
	 * so the sent data must not change after dataDealWith runs. The signed JSON, its sign and the
	 * partner code go out as GET parameters.
	 */
	private void evaluate() {
		// The output of StringUtils.removeEmoji, not the raw trimmed text, is what goes out as
		// content.
		String content = et_evaluation.getText().toString().trim();
		String correctContent = StringUtils.removeEmoji(content);
		Map<String, String> map = new HashMap<>();
		map.put("userId", ServerApi.USER_ID);
		map.put("customerServiceId", customerServiceId);
		map.put("content", correctContent);
		map.put("score", score + "");
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.EVALUATION,
				new GETParams().put("partner", Constant.PARTNER).put("sign", sign)
						.put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			// Shows the server's message field as a toast, then closes the screen; on failure the
			// toast shows the error and the screen stays open, so the user can try again.
			@Override
			public void onSuccessful(JSONObject json) {
				ToastUtils.showToast(EvaluationActivity.this,
						json.optString("message"));
				finish();
			}

			@Override
			public void onFailed(String error_message) {
				ToastUtils.showToast(EvaluationActivity.this, error_message);
			}
		});
	}
}
