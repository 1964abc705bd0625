/*
 * Runs once per process at startup to set up the push, test-reporting, audio/video and login SDKs,
 * and then restores the saved session. The call delegate, the MiPush setup, the log routing, the
 * shared NetworkRequester and the copy of stored user fields into ServerApi's statics happen only
 * when LoginDelegate.init returns 1. Other code reads those statics and getmNetworkRequester.
 * clearLogin empties both the preference file and the statics.
 */
package com.ds.scorpio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.justalk.cloud.juscall.MtcCallDelegate;
import com.justalk.cloud.juslogin.LoginDelegate;
import com.justalk.cloud.juspush.MiPush;
import com.justalk.cloud.zmf.ZmfAudio;
import com.justalk.cloud.zmf.ZmfVideo;
import com.testin.agent.TestinAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 整个项目的程序入口,所有涉及到初始化的操作都在这进行
 */

public class ScorpioApplication extends Application implements LoginDelegate.InitStat {
    /**
     * Created only when LoginDelegate.init returns 1. Otherwise it stays null, and
     * getmNetworkRequester returns null.
     */
    private NetworkRequester mNetworkRequester;
    /**
     * True only when a non-empty userId was found in preferences at startup. It is set back to
     * false by clearLogin.
     */
    private boolean isLogin;

    @Override
    public void onTerminate() {
        Log.d("TAG","onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d("TAG","onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "your channel ID");

        ZmfAudio.initialize(this);
        ZmfVideo.initialize(this);

        /*----------UMS-Init---------*/
        if (LoginDelegate.init(this, Constant.MY_APP_KEY) == 1) {
            /*----------Services----------*/
            MtcCallDelegate.init(this);
            MiPush.setCallPushParm();
            // Application.onCreate runs in every process the app starts, so push registration is
            // limited to the main process to avoid registering more than once.
            if(shouldInit()){
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            /*----------打印日志----------*/
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d("TAG", content, t);
                }

                @Override
                public void log(String content) {
                    Log.d("TAG", content);
                }
            };
            // Routes the Xiaomi push SDK's log output to logcat under the tag "TAG".
            Logger.setLogger(this, newLogger);
            setNetworkRequester();
            /*----------获取SharedPreferences----------*/
            SharedPreferences sp = getSharedPreferences(Constant.FILE_NAME, MODE_PRIVATE);
            String userId = sp.getString("userId", "");
            // A missing or empty userId means there is no saved session, and the other ServerApi
            // fields are not touched.
            if(TextUtils.isEmpty(userId)){
                isLogin = false;
            } else {
                ServerApi.USER_ID = userId;
                // Stored fields that are missing come back as empty strings rather than null, so a
                // restored session never leaves these statics null.
                ServerApi.TOKEN = sp.getString("token", "");
                ServerApi.ISFIRSTLOGIN = sp.getString("isFirstLogin", "");
                ServerApi.USER_TYPE = sp.getString("userType", "");
                ServerApi.USER_PHONE = sp.getString("mobile", "");
                ServerApi.USER_CODE = sp.getString("code", "");
                isLogin = true;
            }
        }
    }

    /**
     * 是否运行在主进程中
     */
    private boolean shouldInit() {
        // Matches this process by its pid and requires its name to equal the package name, which
        // is the default name of the main process. If no running entry matches, it returns false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required by LoginDelegate.InitStat and does nothing here.
     */
    public void inited() {

    }

    public void clearLogin(){
        // Removes every key in the file, not only the session keys. commit writes the change
        // before the statics are reset.
        getSharedPreferences(Constant.FILE_NAME, MODE_PRIVATE).edit().clear().commit();
        // After logout these fields are null, not the empty strings that onCreate restores, so
        // callers reading them must allow for null.
        ServerApi.USER_ID = null;
        ServerApi.TOKEN = null;
        ServerApi.ISFIRSTLOGIN = null;
        ServerApi.USER_TYPE = null;
        ServerApi.USER_PHONE = null;
        ServerApi.USER_CODE = null;
        isLogin = false;
    }

    public boolean isLogin(){
        return isLogin;
    }

    /**
     * 设置网络请求
     */
    private void setNetworkRequester(){
        mNetworkRequester= new NetworkRequester(this);
    }

    public NetworkRequester getmNetworkRequester() {
        return mNetworkRequester;
    }
}
