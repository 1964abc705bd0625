/*
 * A wallet screen whose content and actions follow ServerApi.USER_TYPE, "1" or "0". initView
 * labels the two buttons and hides the chat line for type "1". initData picks the id key and
 * endpoint (staffId with CUSTOMER_COUNT, or userId with USER_COUNT), then parses the matching bean
 * to show the balance, the remaining chat time and the log list. onClick opens a different
 * sub-screen per type. onActivityResult reloads the data and sends the "com.ds.scorpio.wallet"
 * broadcast whenever any of those screens returns.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.CustomerCountAdapter;
import com.ds.scorpio.bean.CustomerCountListBean;
import com.ds.scorpio.bean.UserCountBean;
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

public class WalletActivity extends BaseActivity {

    private PtrRecyclerView lv_customer_count;
    private CustomerCountAdapter adapter;
    /**
     * Reused for each sub-screen launch in onClick.
     */
    private Intent intent;
    private TextView my_count_chat, my_count_money;
    private Button my_count_left_button, my_count_right_button;

    @Override
    protected void initView() {
        setContentView(R.layout.my_count);
        initToolBar("我的钱包");
        lv_customer_count = (PtrRecyclerView) findViewById(R.id.lv_customer_count);
        my_count_chat = (TextView) findViewById(R.id.my_count_chat);
        my_count_left_button = (Button) findViewById(R.id.my_count_left_button);
        my_count_right_button = (Button) findViewById(R.id.my_count_right_button);
        my_count_money = (TextView) findViewById(R.id.my_count_money);
        my_count_right_button.setOnClickListener(this);
        my_count_left_button.setOnClickListener(this);

        // equals is called on USER_TYPE, so a null value throws here; any value other than "1" or
        // "0" leaves the layout's default texts and visibility.
        if (ServerApi.USER_TYPE.equals("1")) {
            my_count_chat.setVisibility(View.GONE);
            my_count_left_button.setText("提现");
            my_count_right_button.setText("捐赠");
        } else if (ServerApi.USER_TYPE.equals("0")) {
            my_count_left_button.setText("充值");
            my_count_right_button.setText("优惠码兑换");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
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
        super.initData();
        // Holds exactly one key for type "1" or "0"; for any other type it stays empty and
        // serializes to {}.
        Map<String, String> map = new HashMap<>();
        if (ServerApi.USER_TYPE.equals("1")) {
            map.put("staffId", ServerApi.USER_ID);
        } else if (ServerApi.USER_TYPE.equals("0")) {
            map.put("userId", ServerApi.USER_ID);
        }
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        // Both branches below change this; for any other USER_TYPE it stays "" and is still passed
        // to getRequest.
        String url = "";

        if (ServerApi.USER_TYPE.equals("1")) {
            url = ServerApi.returnUrl(ServerApi.Api.CUSTOMER_COUNT, new GETParams()
                    .put("partner", Constant.PARTNER)
                    .put("sign", sign)
                    .put("data", data));
        } else if (ServerApi.USER_TYPE.equals("0")) {
            url = ServerApi.returnUrl(ServerApi.Api.USER_COUNT, new GETParams()
                    .put("partner", Constant.PARTNER)
                    .put("sign", sign)
                    .put("data", data));
        }


        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // USER_TYPE is read again when the response arrives, so the bean class matches the
                // endpoint chosen above only if the type has not changed in between.
                if (ServerApi.USER_TYPE.equals("0")) {
                    UserCountBean dataBean = GsonUtils.fromJson(json.toString(), UserCountBean.class);

                    if (dataBean != null) {
                        // Appending "" turns the balance into text, e.g. 12.5 into "12.5", so
                        // setText shows the value instead of treating an int as a string resource
                        // id.
                        my_count_money.setText(dataBean.getWalletMoney() + "");
                        // Filled only for type "0", since initView hides this line for type "1".
                        my_count_chat.setText("还可以聊天 " + dataBean.getAvailableTime());
                        adapter.setData(dataBean.getWalletLog(), mNetworkRequester);
                        adapter.notifyDataSetChanged();
                    }
                } else if (ServerApi.USER_TYPE.equals("1")) {
                    CustomerCountListBean dataBean = GsonUtils.fromJson(json.toString(), CustomerCountListBean.class);

                    if (dataBean != null) {
                        my_count_money.setText(dataBean.getWalletMoney() + "");
                        adapter.setData(dataBean.getWalletLog(), mNetworkRequester);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Closes the refresh indicator after either bean branch, and also when parsing
                // returned null.
                lv_customer_count.onRefreshComplete();

            }

            @Override
            public void onFailed(String msg) {
                lv_customer_count.onRefreshComplete();
                ToastUtils.showToast(WalletActivity.this, msg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The same two buttons start different screens depending on the user type, matching the
        // labels set in initView.
        if (ServerApi.USER_TYPE.equals("0")) {
            switch (v.getId()) {
                //充值
                case R.id.my_count_left_button:
                    intent = new Intent(this, UserRechargeActivity.class);
                    // Each launch uses its own request code (200–203), but onActivityResult does
                    // not look at it.
                    startActivityForResult(intent, 201);
                    break;
                //优惠码兑换
                case R.id.my_count_right_button:
                    intent = new Intent(this, DiscountCodeExchangeActivity.class);
                    startActivityForResult(intent, 200);
                    break;
            }
        } else if (ServerApi.USER_TYPE.equals("1")) {
            switch (v.getId()) {
                //提现
                case R.id.my_count_left_button:
                    intent = new Intent(this, WithdrawalsActivity.class);
                    startActivityForResult(intent, 203);
                    break;
                //捐赠
                case R.id.my_count_right_button:
                    intent = new Intent(this, DonationActivity.class);
                    startActivityForResult(intent, 202);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request code or result (a cancel included), and
        // then sends the wallet broadcast action so other registered receivers can refresh too.
        initData();
        Intent intent = new Intent();
        intent.setAction("com.ds.scorpio.wallet");
        sendBroadcast(intent);
    }
}
