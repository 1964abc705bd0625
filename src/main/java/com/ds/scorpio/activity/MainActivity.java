/*
 * Hosts the app's two-page home screen and handles app updates, call tracking and the calling
 * service's login for the logged-in user. Setup runs in two steps: initView builds the pager with
 * a HomeFragment at index 0 and a MineFragment at index 1, and initData logs in through
 * LoginDelegate, prepares the progress dialog and asks the server for a newer version. If one
 * exists, the user can download the APK on a background thread; it is installed only if its
 * package name and signatures match this app. Call notifications and app-wide broadcasts refresh
 * the fragments, open the evaluation screen or close the activity. All receivers are unregistered
 * in onDestroy.
 */
package com.ds.scorpio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.HomeFragmentPagerAdapter;
import com.ds.scorpio.bean.UpdateUrlBean;
import com.ds.scorpio.fragment.HomeFragment;
import com.ds.scorpio.fragment.MineFragment;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.FileUtil;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.SexSelectPopupWindow;
import com.justalk.cloud.juslogin.LoginDelegate;
import com.justalk.cloud.juspush.MiPush;
import com.justalk.cloud.lemon.MtcUe;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements LoginDelegate.Callback, ViewPager.OnPageChangeListener {
    private TextView home_rg_home; //左
    private TextView home_rg_brand; //右
    private ViewPager homepage_viewPager;
    private HomeFragmentPagerAdapter homePageAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> list;
    private TextView tv_title_right;
    private TextView tv_select;
    private View tab_left;
    private View tab_right;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Filled only when ServerApi.USER_TYPE is "0"; the popup's click handler looks up the tapped
     * label by its index in this array.
     */
    private String[] genderOptions;
    /**
     * Gender filter handed to HomeFragment: "" means all, "0" male, "1" female.
     */
    private String gender = "";
    private SexSelectPopupWindow popupWindow;
    private CheckBox cb_version_dialog;
    /**
     * Created on the main thread in initVariable, so the download thread can post dialog changes
     * back to the UI through it.
     */
    private Handler m_mainHandler;
    // 进度框
    private ProgressDialog m_progressDlg;
    /**
     * Written by the download thread and by CancelButtonListener on the UI thread; volatile makes
     * a cancel tap visible to the read loop on its next pass.
     */
    private volatile boolean isDownloading = false;
    private BroadcastReceiver callInitiativeHanupReceiver;
    private BroadcastReceiver callPassiveHanupReceiver;
    private BroadcastReceiver callConnectedReceiver;
    /**
     * Set when a call reaches the talking state; the hang-up receivers subtract it from
     * callEndTime to get the call length.
     */
    private long callStartTime;
    private long callEndTime;
    /**
     * 1 between a talking notification and the next hang-up, otherwise 0, so a call that never
     * connected cannot use an old callStartTime.
     */
    private int flag = 0;
    /**
     * Extras from the latest ServiceDetailsActivity or HomeFragment broadcast, passed on to
     * EvaluationActivity after a long enough call; null until one of those broadcasts arrives.
     */
    private Bundle dataBundle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        initToolBar(getResources().getString(R.string.app_name));
        // Registers this activity for the login, logout and auth callbacks before initData starts
        // the login.
        LoginDelegate.setCallback(this);
        home_rg_home = (TextView) findViewById(R.id.home_rg_home);
        home_rg_brand = (TextView) findViewById(R.id.home_rg_brand);
        homepage_viewPager = (ViewPager) findViewById(R.id.homepage_viewpager);
        cb_version_dialog = (CheckBox) findViewById(R.id.cb_version_dialog);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tab_left = findViewById(R.id.tab_left);
        tab_right = findViewById(R.id.tab_right);

        home_rg_home.setOnClickListener(this);
        home_rg_brand.setOnClickListener(this);
        // The order fixes the pager indices that the rest of the class casts to: index 0 is
        // HomeFragment and index 1 is MineFragment.
        list = new ArrayList<>();
        list.add(HomeFragment.newInstener());
        list.add(MineFragment.newInstener());
        fragmentManager = getSupportFragmentManager();
        homePageAdapter = new HomeFragmentPagerAdapter(fragmentManager, list);
        homepage_viewPager.setAdapter(homePageAdapter);
        homepage_viewPager.setOnPageChangeListener(this);
        // The call receivers are registered here, while the app-wide ReceiveBroadCast is
        // registered later in initData.
        receiveBroadcast();

        // User type "0" gets the help link and the gender filter popup, and popupWindow is created
        // only in this branch. Any other type hides both views.
        if (ServerApi.USER_TYPE.equals("0")) {
            genderOptions = new String[]{"全部", "男", "女"};
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setText(getString(R.string.help));
            tv_select.setVisibility(View.VISIBLE);
            popupWindow = new SexSelectPopupWindow(this, 1);
            popupWindow.getAdapter().setListData(genderOptions);
            popupWindow.getLv_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each branch stores the chosen gender, gives it to HomeFragment, closes the
                    // popup and reloads the list from 0. For example, tapping row 1 picks "男",
                    // which sets gender to "0".
                    switch (genderOptions[i]) {
                        case "全部": {
                            gender = "";
                            ((HomeFragment) list.get(0)).setGender(gender);
                            popupWindow.dismiss();
                            ((HomeFragment) list.get(0)).getList(0);
                        }
                        break;

                        case "男": {
                            gender = "0";
                            ((HomeFragment) list.get(0)).setGender(gender);
                            popupWindow.dismiss();
                            ((HomeFragment) list.get(0)).getList(0);
                        }
                        break;

                        case "女": {
                            gender = "1";
                            ((HomeFragment) list.get(0)).setGender(gender);
                            popupWindow.dismiss();
                            ((HomeFragment) list.get(0)).getList(0);
                        }
                        break;

                        // Only reachable if genderOptions holds a label not listed above; it falls
                        // back to the unfiltered list.
                        default: {
                            gender = "";
                            ((HomeFragment) list.get(0)).setGender(gender);
                            popupWindow.dismiss();
                            ((HomeFragment) list.get(0)).getList(0);
                        }
                        break;
                    }
                }
            });
        } else {
            tv_title_right.setVisibility(View.GONE);
            tv_select.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The account name is the phone number with the user type appended, so one phone number
        // gives a separate account for each type. The result comes back through mtcLoginOk or
        // mtcLoginDidFail.
        LoginDelegate.login(ServerApi.USER_PHONE + ServerApi.USER_TYPE, ServerApi.USER_CODE, Constant.SERVICE_ADDRESS);

        // Must run before any update dialog can appear, because doNewVersionUpdate and downFile
        // use m_progressDlg and m_mainHandler created here.
        initVariable();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ds.scorpio.reply");
        filter.addAction("com.ds.scorpio.out");
        filter.addAction("com.ds.scorpio.wallet");
        filter.addAction("com.ds.scorpio.ServiceDetailsActivity");
        filter.addAction("com.ds.scorpio.HomeFragment");
        // Registered on the context, not through LocalBroadcastManager, so onDestroy unregisters
        // it the same way.
        registerReceiver(receiveBroadCast, filter);
    }

    private void initVariable() {
        m_mainHandler = new Handler();
        // 初始化进度条
        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        m_progressDlg.setCanceledOnTouchOutside(false);
        // The back key can dismiss the dialog, but only the button added below clears
        // isDownloading and so stops the download.
        m_progressDlg.setCancelable(true);
        m_progressDlg.setButton("取消", new CancelButtonListener());
        // Started last so the dialog and handler already exist when the response arrives.
        postCheckNewestVersionCommand2Server();
    }

    private void postCheckNewestVersionCommand2Server() {
        Map<String, String> map = new HashMap<>();
        // Reports platform "0" and the installed versionName; getVerName returns "" if the package
        // lookup fails.
        map.put("platform", "0");
        map.put("currentVersion", getVerName(this));
        String data = GsonUtils.toJson(map);
        // The JSON text is sent as "data" together with a "sign" worked out from that same text by
        // dataDealWith, the same pattern used by requestAccredit and setOnlineStatus.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.CHECK_VERSION, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                UpdateUrlBean data = GsonUtils.fromJson(json.toString(), UpdateUrlBean.class);
                if (data != null) {
                    Constant.ISNEW = data.getIsNewUrl();
                    // Adds "?time=" and the current milliseconds so each download uses a different
                    // URL, for example "<downloadUrl>?time=<millis>". The URL is stored in a
                    // static field for the dialog's update button to read.
                    Constant.UPDATESOFTADDRESS = data.getDownloadUrl() + "?time=" + System.currentTimeMillis();
                    // Only the value 1 shows the prompt. A null bean or a failed request leaves
                    // nothing on screen.
                    if (Constant.ISNEW == 1) {
                        doNewVersionUpdate();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }


    /**
     * Builds a two-button prompt: "更新" (update) on the negative slot starts downFile, and "暂不更新"
     * (not now) on the positive slot just closes the prompt.
     */
    private void doNewVersionUpdate() {
        String versionName = getVerName(getApplicationContext());
        String message = "当前版本：" + versionName + "  发现新版本 ,是否更新？";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        // 更新
        builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Title and message are set on the shared dialog just before downFile shows it.
                m_progressDlg.setTitle("正在下载");
                m_progressDlg.setMessage("请稍候...");
                downFile(Constant.UPDATESOFTADDRESS);
            }
        });
        // 稍后更新
        builder.setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the dialog on the UI thread, then streams the file to FileUtil.loadApkFile() on a new
     * thread. A finished, non-cancelled download is checked with isSignedLikeThisApp and then
     * installed through down(), or deleted if the check fails.
     */
    private void downFile(final String path) {
        m_progressDlg.show();
        new Thread() {
            public void run() {
                // Set on the worker thread itself, so the read loop starts in the downloading
                // state.
                isDownloading = true;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length; in that case the
                    // setProgress calls below are skipped.
                    m_progressDlg.setMax(length);

                    // Each download overwrites the same APK path that isSignedLikeThisApp and
                    // update later read.
                    fileOutputStream = new FileOutputStream(FileUtil.loadApkFile());
                    byte[] buf = new byte[1024];
                    int count = 0;
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        // Checked after each read of up to 1024 bytes, so a cancel stops the loop
                        // within one buffer. The partial file is kept but never installed.
                        if (!isDownloading) {
                            break;
                        } else {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // count is the running byte total. For example, with length 4096 four
                            // full 1024-byte reads move the bar to 1024, 2048, 3072 and finally
                            // 4096.
                            if (length > 0) {
                                m_progressDlg.setProgress(count);
                            }
                        }
                    }
                    // Flushed and closed before the APK is parsed, so the package manager reads
                    // the complete file.
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Still true only when the loop reached end of stream without a cancel.
                    if (isDownloading) {
                        File apkFile = FileUtil.loadApkFile();
                        if (isSignedLikeThisApp(apkFile)) {
                            down();
                        } else {
                            // A mismatched APK is removed and the dialog closed without a message.
                            apkFile.delete();
                            m_mainHandler.post(new Runnable() {
                                public void run() {
                                    m_progressDlg.cancel();
                                }
                            });
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // A ClientProtocolException is caught above and only logged. Every other
                    // IOException cancels the dialog and shows the "下载失败" (download failed) toast,
                    // posted to the main thread because UI calls must run there.
                    e.printStackTrace();
                    m_mainHandler.post(new Runnable() {
                        public void run() {
                            m_progressDlg.cancel();
                            ToastUtils.showToast(MainActivity.this, "下载失败");
                        }
                    });
                } finally {
                    // Runs after every path, including a cancel or an error, so the stream and
                    // connection are always released.
                    try {
                        if (is != null)
                            is.close();
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * Returns true only if the archive parses, carries at least one signature, uses this app's
     * package name and has a signature array equal element by element to the installed one. Any
     * parse failure or lookup failure gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called from the download thread; it hands closing the dialog and launching the installer to
     * the main thread.
     */
    private void down() {
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                update();
            }
        });
    }

    /**
     * 安装应用
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(FileUtil.loadApkFile()),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // Clears the update flag before the process ends, since the next line kills the app and it
        // relaunches fresh after the install.
        Constant.ISNEW = 0;
        // Ends this app's process right after starting the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取当前应用的版本
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Looks up a fixed package name rather than context.getPackageName(), so it returns ""
            // if that package is not installed.
            verName = context.getPackageManager().getPackageInfo("com.ds.scorpio", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    @Override
    public void onPageScrolled(final int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Only changes the tab backgrounds. Text colours and the filter and help visibility change
        // only through the tab clicks in onClick.
        if (position == 0) {
            tab_left.setBackgroundResource(R.mipmap.yellow_tab);
            tab_right.setBackgroundResource(R.mipmap.tab_white);
        } else if (position == 1) {
            tab_left.setBackgroundResource(R.mipmap.tab_white);
            tab_right.setBackgroundResource(R.mipmap.yellow_tab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Registers three LocalBroadcastManager receivers for the call states
     * "MtcCallTalkingNotification", "MtcCallDidTermNotification" and "MtcCallTermedNotification".
     * The two hang-up receivers share the same logic.
     */
    public void receiveBroadcast() {

        callConnectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Marks the call as connected and starts timing it.
                flag = 1;
                callStartTime = System.currentTimeMillis();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(callConnectedReceiver, new IntentFilter("MtcCallTalkingNotification"));
        callInitiativeHanupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callEndTime = System.currentTimeMillis();
                ((MineFragment) list.get(1)).refush();
                // Time in milliseconds from connecting to ending the call.
                long callDuration = callEndTime - callStartTime;
                // Opens the evaluation screen only for user type "0" after a connected call of at
                // least 60 * 1000 = 60000 ms. For example, a 75-second call gives 75000 and opens
                // it, while a 59-second call gives 59000 and does not.
                if (flag == 1 && ServerApi.USER_TYPE.equals("0") && callDuration >= 60 * 1000) {
                    startActivity(EvaluationActivity.class, dataBundle);
                }
                // Resets the flag so a later call that never connects cannot pass the check using
                // this call's start time.
                flag = 0;
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(callInitiativeHanupReceiver, new IntentFilter("MtcCallDidTermNotification"));
        callPassiveHanupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callEndTime = System.currentTimeMillis();
                ((MineFragment) list.get(1)).refush();
                long callDuration = callEndTime - callStartTime;
                if (flag == 1 && ServerApi.USER_TYPE.equals("0") && callDuration >= 60 * 1000) {
                    startActivity(EvaluationActivity.class, dataBundle);
                }
                flag = 0;
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(callPassiveHanupReceiver, new IntentFilter("MtcCallTermedNotification"));
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "3333333333333333333333333333");
        super.onDestroy();
        Log.e("TAG", "3333333333333333333333333333");
        // call receivers were registered with LocalBroadcastManager
        if (callInitiativeHanupReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callInitiativeHanupReceiver);

        if (callPassiveHanupReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callPassiveHanupReceiver);

        if (callConnectedReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callConnectedReceiver);
        // Guarded because receiveBroadCast is only assigned in initData.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two tab buttons switch pages and repaint both tabs themselves. tv_select opens the
        // gender popup, and tv_title_right opens the help screen.
        switch (v.getId()) {
            case R.id.home_rg_brand:
                homepage_viewPager.setCurrentItem(1);
                home_rg_home.setTextColor(getResources().getColor(R.color.textc));
                home_rg_brand.setTextColor(getResources().getColor(R.color.textblack));
                tab_left.setBackgroundResource(R.mipmap.tab_white);
                tab_right.setBackgroundResource(R.mipmap.yellow_tab);
                // Both user types hide the filter and help on the second page. A type other than
                // "0" or "1" keeps whatever visibility it had.
                if (ServerApi.USER_TYPE.equals("0")) {
                    tv_select.setVisibility(View.GONE);
                    tv_title_right.setVisibility(View.GONE);
                } else if (ServerApi.USER_TYPE.equals("1")) {
                    tv_select.setVisibility(View.GONE);
                    tv_title_right.setVisibility(View.GONE);
                }
                break;
            case R.id.home_rg_home:
                homepage_viewPager.setCurrentItem(0);
                home_rg_home.setTextColor(getResources().getColor(R.color.textblack));
                home_rg_brand.setTextColor(getResources().getColor(R.color.textc));
                tab_left.setBackgroundResource(R.mipmap.yellow_tab);
                tab_right.setBackgroundResource(R.mipmap.tab_white);
                // Only type "0" shows the filter and help again on the home page, matching the
                // setup in initView.
                if (ServerApi.USER_TYPE.equals("0")) {
                    tv_select.setVisibility(View.VISIBLE);
                    tv_title_right.setVisibility(View.VISIBLE);
                } else if (ServerApi.USER_TYPE.equals("1")) {
                    tv_select.setVisibility(View.GONE);
                    tv_title_right.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_select:
                popupWindow.show(tv_select);
                break;

            case R.id.tv_title_right:
                startActivity(HelpLookPictureActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sends the user to the launcher instead of finishing, so the
        // activity stays alive. Repeated key events fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent myIntent = new Intent(Intent.ACTION_MAIN);
            myIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(myIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void mtcLoginOk() {
        Log.e("justalk", "justalk登陆成功");
        // Push is started only after the login succeeds; mtcLogoutOk stops it again.
        MiPush.start(getApplicationContext(), getString(R.string.MiPush_AppId), getString(R.string.MiPush_AppKey));
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // Reports status 1 for ServerApi.USER_ID to the server after login. The response is
        // ignored.
        setOnlineStatus(1, ServerApi.USER_ID);
    }

    @Override
    public void mtcLoginDidFail() {
        // Repeats the same login as initData, with the same credentials, on every failure
        // callback.
        LoginDelegate.login(ServerApi.USER_PHONE + ServerApi.USER_TYPE, ServerApi.USER_CODE, Constant.SERVICE_ADDRESS);
    }

    @Override
    public void mtcLogoutOk() {
        MiPush.stop(getApplicationContext());
    }

    @Override
    public void mtcLogouted() {
        // Clears the saved login, then broadcasts "com.ds.scorpio.out" so the ReceiveBroadCast
        // instances listening for it finish, opens EntryActivity and finishes this activity.
        ToastUtils.showToast(this, "您的账号被登出");
        scorpioApplication.clearLogin();
        Intent logoutBroadcast = new Intent();
        logoutBroadcast.setAction("com.ds.scorpio.out");
        sendBroadcast(logoutBroadcast);
        Intent entryIntent = new Intent(MainActivity.this, EntryActivity.class);
        startActivity(entryIntent);
        finish();
    }

    @Override
    public void mtcAuthRequire(String id, String nonce) {
        requestAccredit(id, nonce);
    }

    /**
     * Sends the id and nonce from the auth challenge to the server and passes the "data" string it
     * returns to MtcUe.Mtc_UePromptAuthCode. optString gives "" if that field is missing.
     */
    public void requestAccredit(String justTalkId, String nonce) {
        Map<String, String> map = new HashMap<>();
        map.put("justTalkId", justTalkId);
        map.put("nonce", nonce);
        String data = GsonUtils.toJson(map);
        String url = ServerApi.returnUrl(ServerApi.Api.REQUEST, new GETParams().put("partner", Constant.PARTNER).put("sign", dataDealWith(data)).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                String authCode = json.optString("data");
                MtcUe.Mtc_UePromptAuthCode(authCode);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(MainActivity.this, msg);
            }
        });
    }

    /**
     * Sends status with customerServiceId as signed JSON. Success and failure are both ignored.
     */
    private void setOnlineStatus(int status, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("customerServiceId", userId);
        map.put("status", status);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }


    /**
     * Sends each app-wide action to its handler: "reply" reloads the problem list in HomeFragment,
     * "out" finishes this activity, "wallet" refreshes MineFragment, and the two screen actions
     * store their extras for the evaluation screen.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ds.scorpio.reply")) {
                ((HomeFragment) list.get(0)).getproblem();
            } else if (intent.getAction().equals("com.ds.scorpio.out")) {
                MainActivity.this.finish();
            } else if (intent.getAction().equals("com.ds.scorpio.wallet")) {
                ((MineFragment) list.get(1)).refush();
            } else if (intent.getAction().equals("com.ds.scorpio.ServiceDetailsActivity")) {
                // Replaces any earlier bundle, so the evaluation uses whichever of the two
                // broadcasts came last.
                dataBundle = intent.getExtras();
            } else if (intent.getAction().equals("com.ds.scorpio.HomeFragment")) {
                dataBundle = intent.getExtras();
            }
        }
    }

    /**
     * Used for the progress dialog's "取消" (cancel) button. It flags the download thread to stop
     * and closes the dialog.
     */
    private class CancelButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isDownloading = false;
            dialog.cancel();
        }
    }
}
