/*
 * Shows the user's wallet log in a pull-to-refresh list. initView wires the list to a
 * CustomerCountAdapter and routes both refresh gestures to initData. initData signs a JSON body
 * holding userId, requests USER_COUNT, parses CustomerCountListBean and passes its walletLog to
 * the adapter. The refresh indicator is closed on both success and failure.
 */
package com.ds.scorpio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.CustomerCountAdapter;
import com.ds.scorpio.bean.CustomerCountListBean;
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

public class UserWalletActivity extends BaseActivity {

    private PtrRecyclerView lv_customer_count;
    private CustomerCountAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.my_count);
        initToolBar("我的钱包");
        lv_customer_count = (PtrRecyclerView) findViewById(R.id.lv_customer_count);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Only pull-down is enabled, so in practice initData runs through onPullDownToRefresh; the
        // pull-up callback reloads the same way.
        lv_customer_count.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_customer_count.setLayoutManager(manager);
        adapter = new CustomerCountAdapter();
        lv_customer_count.setAdapter(adapter);
        lv_customer_count.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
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
        // Base-class setup runs before this screen's request is built.
        super.initData();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);
        // The JSON text is signed by dataDealWith, and the data, its sign and Constant.PARTNER go
        // to the server as GET parameters.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.USER_COUNT, new GETParams()
                .put("partner", Constant.PARTNER)
                .put("sign", sign)
                .put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                CustomerCountListBean dataBean = GsonUtils.fromJson(json.toString(), CustomerCountListBean.class);
                if (dataBean != null) {
                    // The adapter gets the requester as well as the rows, so it can make its own
                    // calls.
                    adapter.setData(dataBean.getWalletLog(), mNetworkRequester);
                    adapter.notifyDataSetChanged();
                }
                // Closed whether or not parsing produced a bean, so the spinner never stays open
                // after a response.
                lv_customer_count.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                lv_customer_count.onRefreshComplete();
                ToastUtils.showToast(UserWalletActivity.this, msg);
            }
        });
    }
}
