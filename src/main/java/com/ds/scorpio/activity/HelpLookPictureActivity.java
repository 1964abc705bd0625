/*
 * Loads the current user's picture help list from the server into a pull-to-refresh recycler view.
 * The same initData request runs on first load and on every refresh, signing a JSON body that
 * holds only the user id; a parsed response replaces the adapter's data, and both outcomes stop
 * the refresh indicator.
 */
package com.ds.scorpio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.HelpLookAdapter;
import com.ds.scorpio.bean.PictureHelpListBean;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;
import com.ds.scorpio.pulltorefresh.PullToRefreshBase;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpLookPictureActivity extends BaseActivity {
	private PtrRecyclerView lv_picture_help;
	private HelpLookAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_picture_help);
		initToolBar(getString(R.string.HelpLookPictureActivity_list));
		lv_picture_help = (PtrRecyclerView) findViewById(R.id.lv_activity_picture_help);
		LinearLayoutManager manager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		// PULL_FROM_START enables only the pull-down gesture, yet both refresh callbacks below
		// reload the whole list the same way.
		lv_picture_help.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_picture_help.setLayoutManager(manager);
		adapter = new HelpLookAdapter();
		lv_picture_help.setAdapter(adapter);
		lv_picture_help
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Calling initData reruns the full signed request and replaces the list;
						// nothing is appended, so a refresh is a full reload.
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						initData();
					}
				});
	}

	@Override
	protected void initData() {
		// Each refresh also reruns the base class's initData, not only the first load.
		super.initData();
		Map<String, String> map = new HashMap<>();
		map.put("userId", ServerApi.USER_ID);
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.LIST_PICTURE_HELP,
				new GETParams().put("partner", Constant.PARTNER).put("sign", sign)
						.put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			@Override
			public void onSuccessful(JSONObject json) {
				PictureHelpListBean dataBean = GsonUtils.fromJson(json.toString(),
						PictureHelpListBean.class);
				// The list changes only when the response parses into a bean; the refresh
				// indicator stops either way.
				if (dataBean != null) {
					adapter.setData(dataBean.getData(), mNetworkRequester);
					adapter.notifyDataSetChanged();
				}
				lv_picture_help.onRefreshComplete();
			}

			@Override
			public void onFailed(String error_message) {
				// A failed request leaves the previous list in place and only ends the refresh
				// animation before showing the error.
				lv_picture_help.onRefreshComplete();
				ToastUtils.showToast(HelpLookPictureActivity.this, error_message);
			}
		});
	}
}
