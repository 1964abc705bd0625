/*
 * Lists the current user's collected users in a pull-to-refresh RecyclerView. initData signs a
 * JSON body holding the userId, requests the collection list, and replaces the adapter's data with
 * the parsed result. Pulling down calls initData again and fetches the whole list; there is no
 * paging.
 */
package com.ds.scorpio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.CollectionUserAdapter;
import com.ds.scorpio.bean.CollectionUserListBean;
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

public class UserCollectionActivity extends BaseActivity {
    private CollectionUserAdapter adapter;
    private PtrRecyclerView lv_call_log;

    @Override
    protected void initView() {
        setContentView(R.layout.call_log);
        initToolBar("我的收藏");
        lv_call_log = (PtrRecyclerView) findViewById(R.id.lv_call_log);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Only the pull-from-start gesture is enabled, so onPullUpToRefresh is not triggered in
        // this mode even though it also reloads.
        lv_call_log.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_call_log.setLayoutManager(manager);
        adapter = new CollectionUserAdapter();
        lv_call_log.setAdapter(adapter);
        // Both callbacks run the same full reload.
        lv_call_log.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The body is {"userId": ServerApi.USER_ID}; its signature and the partner constant go in
        // the same query string.
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.LIST_COLLECTION_USER, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // When parsing gives null, the adapter keeps its previous list.
                CollectionUserListBean dataBean = GsonUtils.fromJson(json.toString(), CollectionUserListBean.class);
                if (dataBean != null) {
                    // The requester is handed to the adapter along with the list.
                    adapter.setData(dataBean.getData(), mNetworkRequester);
                    adapter.notifyDataSetChanged();
                }
                // Called on both success and failure so the refresh indicator always stops, even
                // when parsing gives nothing.
                lv_call_log.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                lv_call_log.onRefreshComplete();
                ToastUtils.showToast(UserCollectionActivity.this, msg);
            }
        });
    }
}
