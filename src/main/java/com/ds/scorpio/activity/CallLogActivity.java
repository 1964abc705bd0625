/*
 * Shows the signed-in account's call log in a pull-to-refresh list, choosing the request and the
 * adapter by ServerApi.USER_TYPE. Type "0" queries LIST_CALL_LOG_USER by userId and renders with
 * CallLogUserAdapter. Type "1" queries LIST_CALL_LOG by staffId and renders with
 * CallLogStaffAdapter. initData builds the JSON data, signs it with dataDealWith and sends it as a
 * GET. Each successful response installs a new adapter.
 */
package com.ds.scorpio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.CallLogStaffAdapter;
import com.ds.scorpio.adapter.CallLogUserAdapter;
import com.ds.scorpio.bean.CallLogListBean;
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
 * 通话记录
 */

public class CallLogActivity extends BaseActivity {

    /**
     * A new adapter is created on each successful load for its user type, and only one of the two
     * is on the list at a time.
     */
    private CallLogStaffAdapter staffAdapter;
    private PtrRecyclerView lv_call_log;
    private CallLogUserAdapter userAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.call_log);
        initToolBar("通话记录");

        lv_call_log = (PtrRecyclerView) findViewById(R.id.lv_call_log);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both refresh handlers below reload the whole list. No page or offset is sent, so this
        // list has no paging.
        lv_call_log.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_call_log.setLayoutManager(manager);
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
        // When USER_TYPE is neither "0" nor "1", the map stays empty and url stays the empty
        // string that is passed to getRequest.
        if (ServerApi.USER_TYPE.equals("0")){
            map.put("userId", ServerApi.USER_ID);
        }else if(ServerApi.USER_TYPE.equals("1")){
            map.put("staffId", ServerApi.USER_ID);
        }
        String data = GsonUtils.toJson(map);
        // The signature is made from the exact JSON string that is sent as data, so both must come
        // from the same string.
        String sign = dataDealWith(data);
        String url ="";
        if (ServerApi.USER_TYPE.equals("0")){
            url = ServerApi.returnUrl(ServerApi.Api.LIST_CALL_LOG_USER,
                    new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        }else if(ServerApi.USER_TYPE.equals("1")){
            url = ServerApi.returnUrl(ServerApi.Api.LIST_CALL_LOG,
                    new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        }

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // Customer accounts ("0") parse into CallLogListBean and staff accounts ("1") into
                // CallLogUserListBean. When the parse gives null, the list keeps its current
                // adapter.
                if (ServerApi.USER_TYPE.equals("0")) {
                    CallLogListBean dataBean = GsonUtils.fromJson(json.toString(), CallLogListBean.class);
                    if (dataBean != null) {
                        userAdapter = new CallLogUserAdapter();
                        lv_call_log.setAdapter(userAdapter);
                        userAdapter.setData(dataBean.getData(), mNetworkRequester);
                        userAdapter.notifyDataSetChanged();
                    }
                } else if (ServerApi.USER_TYPE.equals("1")) {
                    CallLogUserListBean dataBean = GsonUtils.fromJson(json.toString(), CallLogUserListBean.class);
                    if (dataBean != null) {
                        staffAdapter = new CallLogStaffAdapter();
                        lv_call_log.setAdapter(staffAdapter);
                        staffAdapter.setData(dataBean.getData(), mNetworkRequester);
                        staffAdapter.notifyDataSetChanged();
                    }
                }
                // Runs whether or not a bean was parsed, so the refresh indicator stops on every
                // successful response.
                lv_call_log.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                lv_call_log.onRefreshComplete();
                ToastUtils.showToast(CallLogActivity.this, msg);
            }
        });
    }
}
