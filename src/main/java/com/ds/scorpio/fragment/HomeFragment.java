/*
 * Home list that shows one of two lists depending on ServerApi.USER_TYPE: "0" loads staff filtered
 * by gender, and any other value loads the problems sent to the staff member with USER_ID.
 * onCreateView picks the adapter by the same test that initData uses, so each response fills the
 * adapter that was installed. Both loads go through request(), which signs the parameters, stops
 * the refresh spinner, shows or hides the error view and passes the JSON to a Loaded callback. A
 * pull from the top reloads.
 */
package com.ds.scorpio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.ServiceListAdapter;
import com.ds.scorpio.adapter.ServiceProblemAdapter;
import com.ds.scorpio.bean.ServiceData;
import com.ds.scorpio.bean.ServiceProblem;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;
import com.ds.scorpio.pulltorefresh.PullToRefreshBase;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页: the staff list for users, the questions put to them for staff
 */
public class HomeFragment extends BaseFragment {
    private PtrRecyclerView lv_home;
    private ServiceListAdapter serviceListAdapter;
    private ServiceProblemAdapter serviceProblemAdapter;
    /**
     * "" 全部, "0" 男, "1" 女
     */
    private String gender = "";

    /**
     * Takes no arguments; gender starts as "", so the first staff list is unfiltered.
     */
    public static HomeFragment newInstener() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        errorView(view);
        lv_home = (PtrRecyclerView) findViewById(view, R.id.lv_home);
        lv_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_home.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // equals is called on USER_TYPE, so login or session restore must have set it before this
        // view is created.
        if (ServerApi.USER_TYPE.equals("0")) {
            serviceListAdapter = new ServiceListAdapter();
            lv_home.setAdapter(serviceListAdapter);
        } else {
            serviceProblemAdapter = new ServiceProblemAdapter();
            lv_home.setAdapter(serviceProblemAdapter);
        }
        // setMode enables only the pull from the top, but both callbacks reload the first page
        // either way.
        lv_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initData();
            }
        });
        return view;
    }

    /**
     * Only stores the filter; the list changes only after the next getList or initData call.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    protected void initData() {
        super.initData();
        if (ServerApi.USER_TYPE.equals("0")) {
            // initData always asks for page 0.
            getList(0);
        } else {
            getproblem();
        }
    }

    /**
     * 客服列表
     */
    public void getList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("gender", gender);
        // Stored as an Integer, so it serialises as a JSON number, for example "page":0.
        map.put("page", page);
        request(ServerApi.Api.SERVICE_LIST, map, new Loaded() {
            @Override
            public void show(JSONObject json) {
                ServiceData data = GsonUtils.fromJson(json.toString(), ServiceData.class);
                // GsonUtils returns null on unparseable JSON, and in that case the list keeps its
                // old rows.
                if (data != null) {
                    serviceListAdapter.setListDta(data.getStaffList(), mNetworkRequester);
                    serviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 客服收到的问题
     */
    public void getproblem() {
        Map<String, Object> map = new HashMap<>();
        // The staff member's own USER_ID is sent under the key staffId.
        map.put("staffId", ServerApi.USER_ID);
        request(ServerApi.Api.SERVICE_PROBLEM, map, new Loaded() {
            @Override
            public void show(JSONObject json) {
                ServiceProblem data = GsonUtils.fromJson(json.toString(), ServiceProblem.class);
                if (data != null) {
                    serviceProblemAdapter.setListDta(data.getData(), mNetworkRequester);
                    serviceProblemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Lets request() share spinner and error handling while each list parses its own response
     * type.
     */
    private interface Loaded {
        void show(JSONObject json);
    }

    /**
     * Loads a list; a failure shows the error view, which reloads when tapped.
     */
    private void request(ServerApi.Api api, Map<String, Object> map, final Loaded loaded) {
        // The map is serialised once, and this same string is both signed and sent as data,
        // whatever order the HashMap yields.
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(api, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The spinner stops first on both success and failure, so every pull ends even
                // when the request fails.
                lv_home.onRefreshComplete();
                hideError(lv_home);
                loaded.show(json);
            }

            @Override
            public void onFailed(String msg) {
                lv_home.onRefreshComplete();
                // The toast adds the server or network message to the error view.
                showError(lv_home);
                ToastUtils.showToast(activity, msg);
            }
        });
    }
}
