/*
 * Runs a background service that holds the application's shared NetworkRequester and listens for
 * the "com.ds.scorpio.guangbo" broadcast. Each such broadcast sends status 0 for ServerApi.USER_ID
 * to the customer-change API, and the results are only logged. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the service.
 */
package com.ds.scorpio.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.ds.scorpio.Constant;
import com.ds.scorpio.ScorpioApplication;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestService extends Service {

    protected NetworkRequester mNetworkRequester;
    private ReceiveBroadCast receiveBroadCast;

    @Override
    public void onCreate() {
        Log.i("DemoLog", "SSSS");
        super.onCreate();
        // Reuses the requester owned by ScorpioApplication rather than creating a new one for this
        // service.
        mNetworkRequester = ((ScorpioApplication) getApplication()).getmNetworkRequester();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ds.scorpio.guangbo");
        // Registered at runtime, so broadcasts arrive only while this service instance exists.
        registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DemoLog", "TestService -> onStartCommand, startId: " + startId + ", Thread ID: " + Thread.currentThread().getId());

        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again in onCreate.
        return START_STICKY;
    }

    // Return the communication channel to the service.
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("DemoLog", "TestService -> onBind, Thread ID: " + Thread.currentThread().getId());
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i("DemoLog", "TestService -> onDestroy, Thread ID: " + Thread.currentThread().getId());
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    /**
     * Same request as the settings screen, but signed with SignUtil.dataDealWith because a Service
     * does not inherit the activity helper.
     */
    private void setOnlineStatus(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("customerServiceId", ServerApi.USER_ID);
        map.put("status", status);
        String data = GsonUtils.toJson(map);
        String sign = SignUtil.dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                Log.e("TAG", "keyilemei?????????");

            }

            @Override
            public void onFailed(String msg) {
                Log.i("DemoLog", "SSSSXXXX");
            }
        });
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "11111111111111111");
            // The filter registers only this action, so this check matches every broadcast
            // delivered to the receiver.
            if (intent.getAction().equals("com.ds.scorpio.guangbo")) {
                setOnlineStatus(0);
            }
        }
    }
}
