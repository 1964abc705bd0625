/*
 * Loads the current account's call log into a pull-to-refresh list that uses the staff-style
 * adapter. The adapter is created once in initView and refilled on each load. initData signs the
 * JSON data string and requests LIST_CALL_LOG with the partner, sign and data parameters.
 */
package com.ds.scorpio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.CallLogStaffAdapter;
import com.ds.scorpio.bean.CallLogUserListBean;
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

/**
 * 我的通话记录
 */

public class CallLogUserActivity extends BaseActivity {
    /**
     * Set on the list once in initView, so a refresh replaces only its data and never the adapter
     * itself.
     */
    private CallLogStaffAdapter adapter;
    private PtrRecyclerView lv_call_log;

    @Override
    protected void initView() {
        setContentView(R.layout.call_log);
        initToolBar("通话记录");

        lv_call_log = (PtrRecyclerView) findViewById(R.id.lv_call_log);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lv_call_log.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_call_log.setLayoutManager(manager);
        adapter = new CallLogStaffAdapter();
        lv_call_log.setAdapter(adapter);
        // 刷新监听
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

        Map<String, String> map = new HashMap<>();
        // This always queries by staffId against LIST_CALL_LOG, whatever USER_TYPE is.
        map.put("staffId", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);

        // Made from the same data string that goes into the URL, so the server can check the two
        // together.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.LIST_CALL_LOG,
                new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                CallLogUserListBean dataBean = GsonUtils.fromJson(json.toString(), CallLogUserListBean.class);
                if (dataBean!=null) {
                    // The list updates only when the response parses to a non-null bean; the
                    // refresh indicator stops either way.
                    adapter.setData(dataBean.getData(), mNetworkRequester);
                    adapter.notifyDataSetChanged();
                }
                lv_call_log.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                // On failure the list keeps its previous rows, and the server's message is shown
                // as a toast.
                lv_call_log.onRefreshComplete();
                ToastUtils.showToast(CallLogUserActivity.this, msg);
            }
        });
    }
}
