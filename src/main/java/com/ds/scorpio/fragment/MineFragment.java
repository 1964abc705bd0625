/*
 * Builds the profile tab for two roles, read from ServerApi.USER_TYPE: "0" for ordinary users and
 * "1" for customer-service staff. initView binds the rows, routes their clicks to onClick and
 * shows or hides rows by role. initData sends a signed GET request and fills the text views from
 * the reply. The version row runs a chain: initVariable creates the handler and progress dialog,
 * then asks the server whether a newer build exists, and a yes leads to a confirm dialog, a
 * background APK download and an install intent. The volatile isDownloading flag links the
 * download thread to the dialog's cancel button.
 */
package com.ds.scorpio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.ScorpioApplication;
import com.ds.scorpio.activity.CallLogActivity;
import com.ds.scorpio.activity.CustomerInformationActivity;
import com.ds.scorpio.activity.EntryActivity;
import com.ds.scorpio.activity.FeedBackActivity;
import com.ds.scorpio.activity.MineServiceDetailsActivity;
import com.ds.scorpio.activity.MyWebView;
import com.ds.scorpio.activity.ServiceAuthenticationActivity;
import com.ds.scorpio.activity.UserCollectionActivity;
import com.ds.scorpio.activity.WalletActivity;
import com.ds.scorpio.bean.MyHomePageList;
import com.ds.scorpio.bean.UpdateUrlBean;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.FileUtil;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.justalk.cloud.juslogin.LoginDelegate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    private RelativeLayout rl_my_home_page_information;
    private RelativeLayout rl_my_home_page_callLog;
    private RelativeLayout rl_my_home_page_feedback;
    private RelativeLayout rl_my_home_page_wallet;
    private RelativeLayout rl_my_home_page_collection;
    private RelativeLayout rl_authentication;
    private LinearLayout ll_my_home_page_list;
    private RelativeLayout item_setting_UserAgreement,item_setting_AboutUs,item_setting_UseHelp,
            item_setting_CustomerPhone,item_setting_Version,item_setting_CustomerUseHelp;
    private View view_line;
    private View view_line1;
    private View item__UseHelp_line;
    private View item__CustomerUseHelp_line;
    private ImageView iv_my_home_pae_forward;
    private ImageView iv_my_home_page_avatar;
    private LinearLayout ll_my_info;
    /**
     * Root of the inflated layout. Every lookup in initView searches inside this view, so it must
     * be set before initView runs.
     */
    private View view;
    private TextView tv_my_home_page_userName,tv_my_home_page_score,tv_my_home_page_address
            ,tv_my_home_page_time,tv_my_home_page_sex,tv_my_home_page_wallet,tv_my_home_page_isAuth;
    /**
     * Holds the last parsed profile reply. Each initData success replaces it.
     */
    private MyHomePageList dataBean;
    /**
     * Created in initVariable, which runs from onClick on the main thread. The download thread
     * posts UI work through it so that work runs back on the main thread.
     */
    private Handler m_mainHandler;
    /**
     * Rebuilt on each tap of the version row. downFile and down use it, so initVariable must run
     * before either of them.
     */
    private ProgressDialog m_progressDlg;
    /**
     * Reused only by the feedback and wallet cases in onClick.
     */
    private Intent intent;
    protected ScorpioApplication scorpioApplication;
    /**
     * Overwritten by each web-page case in onClick before it is attached to an intent.
     */
    private Bundle bundle;
    private LinearLayout ll_my_home_page_score;
    private LinearLayout ll_my_home_page;
	private Button btn_item_setting_back;
    /**
     * Volatile so that a write from the cancel button on the UI thread is seen by the download
     * loop on its worker thread. The worker sets it to true at start, and only
     * CancelButtonListener sets it to false.
     */
    private volatile boolean isDownloading = false;

    /**
     * Factory with no arguments. It always returns a fresh instance with no saved state.
     */
    public static MineFragment  newInstener(){

        return new MineFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by inflate.
        view = inflater.inflate(R.layout.item_my_home_page,container,false);
        // activity comes from the base class. The cast throws ClassCastException if the
        // application object is not a ScorpioApplication.
        scorpioApplication = (ScorpioApplication)activity.getApplication();
        // Must follow the inflate, because initView reads its children from view.
        initView();
        return view;
    }
    /**
     * Finds each row, registers this fragment as the click listener so that onClick below can
     * dispatch by view id, then sets visibility by role. A USER_TYPE other than "0" or "1" leaves
     * every row as the layout defines it.
     */
    private void initView() {
        ll_my_info = (LinearLayout)findViewById(view, R.id.ll_my_info);
        ll_my_home_page = (LinearLayout)findViewById(view, R.id.ll_my_home_page);
        ll_my_home_page_score = (LinearLayout)findViewById(view, R.id.ll_my_home_page_score);
        rl_my_home_page_information = (RelativeLayout)findViewById(view, R.id.rl_my_home_page_information);
        rl_my_home_page_callLog = (RelativeLayout)findViewById(view, R.id.rl_my_home_page_callLog);
        rl_my_home_page_feedback = (RelativeLayout)findViewById(view, R.id.rl_my_home_page_feedback);
        rl_my_home_page_wallet = (RelativeLayout)findViewById(view, R.id.rl_my_home_page_wallet);
        rl_my_home_page_collection = (RelativeLayout)findViewById(view, R.id.rl_my_home_page_collection);
        rl_authentication = (RelativeLayout)findViewById(view, R.id.rl_authentication);
        ll_my_home_page_list = (LinearLayout)findViewById(view, R.id.ll_my_home_page_list);
        item_setting_UserAgreement = (RelativeLayout)findViewById(view, R.id.item_setting_UserAgreement);
        item_setting_AboutUs = (RelativeLayout)findViewById(view, R.id.item_setting_AboutUs);
        item_setting_UseHelp = (RelativeLayout)findViewById(view, R.id.item_setting_UseHelp);
        item_setting_CustomerPhone = (RelativeLayout)findViewById(view, R.id.item_setting_CustomerPhone);
        btn_item_setting_back = (Button)findViewById(view, R.id.btn_item_setting_back);
        item_setting_Version = (RelativeLayout)findViewById(view, R.id.item_setting_Version);
        item_setting_CustomerUseHelp = (RelativeLayout)findViewById(view, R.id.item_setting_CustomerUseHelp);
        item__UseHelp_line = findViewById(view, R.id.item__UseHelp_line);
        item__CustomerUseHelp_line = findViewById(view, R.id.item__CustomerUseHelp_line);
        view_line1 = findViewById(view, R.id.view_line1);
        view_line = findViewById(view, R.id.view_line);
        iv_my_home_pae_forward = (ImageView)findViewById(view, R.id.iv_my_home_pae_forward);
        iv_my_home_page_avatar = (ImageView)findViewById(view, R.id.iv_my_home_page_avatar);
        tv_my_home_page_userName = (TextView)findViewById(view, R.id.tv_my_home_page_userName);
        tv_my_home_page_score = (TextView)findViewById(view, R.id.tv_my_home_page_score);
        tv_my_home_page_address = (TextView)findViewById(view, R.id.tv_my_home_page_address);
        tv_my_home_page_time = (TextView)findViewById(view, R.id.tv_my_home_page_time);
        tv_my_home_page_sex = (TextView)findViewById(view, R.id.tv_my_home_page_sex);
        tv_my_home_page_wallet = (TextView)findViewById(view, R.id.tv_my_home_page_wallet);
        tv_my_home_page_isAuth = (TextView)findViewById(view, R.id.tv_my_home_page_isAuth);
        rl_my_home_page_information.setOnClickListener(this);
        rl_my_home_page_callLog.setOnClickListener(this);
        rl_my_home_page_feedback.setOnClickListener(this);
        rl_my_home_page_wallet.setOnClickListener(this);
        rl_my_home_page_collection.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        iv_my_home_pae_forward.setOnClickListener(this);
        ll_my_info.setOnClickListener(this);
        item_setting_Version.setOnClickListener(this);//版本下载
        item_setting_CustomerUseHelp.setOnClickListener(this);
        item_setting_UserAgreement.setOnClickListener(this);
        item_setting_AboutUs.setOnClickListener(this);
        item_setting_UseHelp.setOnClickListener(this);
        item_setting_CustomerPhone.setOnClickListener(this);
        btn_item_setting_back.setOnClickListener(this);

        ll_my_home_page.setBackgroundColor(Color.parseColor("#f0f0f0"));

        // Users get the collection row and user help. The score row, detail arrow and
        // authentication row are hidden.
        if (ServerApi.USER_TYPE.equals("0")) {//0代表用户
            ll_my_home_page_score.setVisibility(View.GONE);
            iv_my_home_pae_forward.setVisibility(View.GONE);
            rl_my_home_page_collection.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            rl_authentication.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            item__UseHelp_line.setVisibility(View.VISIBLE);
            item_setting_UseHelp.setVisibility(View.VISIBLE);
            item__CustomerUseHelp_line.setVisibility(View.GONE);
            item_setting_CustomerUseHelp.setVisibility(View.GONE);
        }else if (ServerApi.USER_TYPE.equals("1")){//1代表客服
            ll_my_home_page_score.setVisibility(View.VISIBLE);
            iv_my_home_pae_forward.setVisibility(View.VISIBLE);
            rl_my_home_page_collection.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            rl_authentication.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            item__UseHelp_line.setVisibility(View.GONE);
            item_setting_UseHelp.setVisibility(View.GONE);
            item__CustomerUseHelp_line.setVisibility(View.VISIBLE);
            item_setting_CustomerUseHelp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",ServerApi.USER_ID);
        map.put("userType",ServerApi.USER_TYPE);
        String data = GsonUtils.toJson(map);
        // The sign is computed from the same data string that goes into the URL. Changing one
        // without the other would make the sign not match the data.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        try {
            mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
                @Override
                public void onSuccessful(JSONObject json) {
                    // Parses the whole reply into MyHomePageList. A null result leaves every view
                    // showing its previous text.
                    dataBean = GsonUtils.fromJson(json.toString(), MyHomePageList.class);
                    if (dataBean != null){
                        // The wallet number is wrapped in a currency prefix and unit suffix. For
                        // example, a wallet of 12.5 becomes the prefix, a space, 12.5, then the
                        // unit.
                        tv_my_home_page_wallet.setText("人民币 "+dataBean.getWallet()+"元");
                        tv_my_home_page_userName.setText(dataBean.getUserName());
                        // Score and authentication text are written only for staff, because for
                        // users those rows were hidden in initView.
                        if (ServerApi.USER_TYPE.equals("1")) {//1代表客服
                            tv_my_home_page_score.setText(dataBean.getScore()+"");
                        }
                        tv_my_home_page_address.setText(dataBean.getAddress());
                        tv_my_home_page_time.setText(getString(R.string.talkDuration)+" "+dataBean.getTalkDuration());
                        tv_my_home_page_sex.setText(getString(R.string.HelpLookPictureActivity_sex)+dataBean.getGender());
                        if (ServerApi.USER_TYPE.equals("1")) {//1代表客服
                            tv_my_home_page_isAuth.setText(dataBean.getIsAuth());
                        }
                        // The avatar is fetched only when the URL is neither null nor empty.
                        // Otherwise the image view keeps whatever it already shows.
                        if (!(dataBean.getAvatar() == null || TextUtils.isEmpty(dataBean.getAvatar()))){
                            mNetworkRequester.setNetworkImage(dataBean.getAvatar(),iv_my_home_page_avatar);
                        }
                    }

                }
                @Override
                public void onFailed(String msg) {
                    ToastUtils.showToast(activity,msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_item_setting_back:
                loginout();
                break;
            case R.id.item_setting_UserAgreement:
                // Each web-page case passes a "title" and a "url" extra in a Bundle to MyWebView.
                Intent agreementIntent = new Intent(activity,MyWebView.class);
                bundle = new Bundle();
                bundle.putString("title","用户协议");
                bundle.putString("url","http://api.service.example/app/protocol.html");
                agreementIntent.putExtras(bundle);
                activity.startActivity(agreementIntent);
                break;
            case R.id.item_setting_AboutUs:
                Intent aboutIntent = new Intent(activity,MyWebView.class);
                bundle = new Bundle();
                bundle.putString("title","关于我们");
                bundle.putString("url","http://api.service.example/app/abouts.html");
                aboutIntent.putExtras(bundle);
                startActivity(aboutIntent);
                break;
            case R.id.item_setting_UseHelp:
                Intent userHelpIntent = new Intent(activity,MyWebView.class);
                bundle = new Bundle();
                bundle.putString("title","用户使用帮助");
                bundle.putString("url","http://api.service.example/app/userInstruction.html");
                userHelpIntent.putExtras(bundle);
                startActivity(userHelpIntent);
                break;
            case R.id.item_setting_CustomerUseHelp:
                Intent staffHelpIntent = new Intent(activity,MyWebView.class);
                bundle = new Bundle();
                bundle.putString("title","客服使用帮助");
                bundle.putString("url","http://api.service.example/app/staffInstruction.html");
                staffHelpIntent.putExtras(bundle);
                startActivity(staffHelpIntent);
                break;
            case R.id.item_setting_CustomerPhone:
                showDialog();
                break;
            case R.id.item_setting_Version:
                // Sets up the handler and progress dialog, then starts the version check. Nothing
                // else is downloaded from this click.
                initVariable();
                break;
            case R.id.ll_my_info:
                // For users this row's tap does nothing. Only staff open the detail screen.
                if (ServerApi.USER_TYPE.equals("1")) {
                    startActivity(new Intent(activity, MineServiceDetailsActivity.class));
                }
                break;
            case R.id.rl_my_home_page_information:
                // Request code 2. onActivityResult reloads the profile whatever the request or
                // result code, so edits made there show on return.
                startActivityForResult(new Intent(activity,CustomerInformationActivity.class),2);
                break;
            case R.id.rl_authentication:
                startActivity(new Intent(activity,ServiceAuthenticationActivity.class));
                break;
            case R.id.rl_my_home_page_callLog:
                startActivity(new Intent(activity,CallLogActivity.class));
                break;
            case R.id.rl_my_home_page_collection:
                startActivity(new Intent(activity,UserCollectionActivity.class));
                break;
            case R.id.rl_my_home_page_feedback:
                intent = new Intent(activity,FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_home_page_wallet:
                intent = new Intent(activity,WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_my_home_pae_forward:
                startActivity(new Intent(activity, MineServiceDetailsActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Makes a horizontal, determinate progress dialog that ignores taps outside it and wires its
     * cancel button to CancelButtonListener. The network call comes last, so the dialog exists
     * before any reply can lead to downFile.
     */
    private void initVariable() {
        m_mainHandler = new Handler();
        m_progressDlg = new ProgressDialog(activity);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        m_progressDlg.setCanceledOnTouchOutside(false);
        // The back key also dismisses the dialog, but that path does not go through
        // CancelButtonListener and leaves isDownloading unchanged.
        m_progressDlg.setCancelable(true);
        m_progressDlg.setButton("取消", new CancelButtonListener());
        postCheckNewestVersionCommand2Server();
    }

    /**
     * Sends platform "0" and the current version name. The reply's isNewUrl and downloadUrl go
     * into Constant statics. Only an ISNEW of 1 opens the update prompt, and any other value shows
     * a toast with the current version.
     */
    private void postCheckNewestVersionCommand2Server() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "0");
        map.put("currentVersion", getVerName(activity));
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.CHECK_VERSION, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {// 接口请求成功
                UpdateUrlBean data = GsonUtils.fromJson(json.toString(), UpdateUrlBean.class);
                if (data != null) {
                    // These are stored in statics so that the update button, tapped later in
                    // doNewVersionUpdate, can read the download URL.
                    Constant.ISNEW = data.getIsNewUrl();
                    Constant.UPDATESOFTADDRESS = data.getDownloadUrl();
                    if (Constant.ISNEW == 1) {//新版本
                        doNewVersionUpdate();
                    } else {//当前是最新版本
                        Toast.makeText(activity, "当前已是最新版本,版本号为："
                                + getVerName(activity.getApplicationContext()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(activity, "当前已是最新版本,版本号为："
                        + getVerName(activity.getApplicationContext()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the current version in a confirm dialog. The update button titles the progress dialog
     * and starts downFile with the stored URL. The other button only dismisses.
     */
    private void doNewVersionUpdate() {
        String verName = getVerName(activity.getApplicationContext());
        String str = "当前版本：" + verName + "  " + "发现新版本" + " ,是否更新？";
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("版本更新").setMessage(str)
                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        m_progressDlg.setTitle("正在下载");
                        m_progressDlg.setMessage("请稍候...");
                        downFile(Constant.UPDATESOFTADDRESS);
                    }
                })
                .setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Shows the progress dialog on the calling thread, then streams the file on a new thread into
     * FileUtil.loadApkFile() in 1024-byte chunks and updates progress as bytes arrive.
     */
    private void downFile(final String path) {
        m_progressDlg.show();
        new Thread() {
            public void run() {
                isDownloading = true;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length. In that case
                    // the max is -1 and the progress updates below are skipped.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    m_progressDlg.setMax(length);
                    fileOutputStream = new FileOutputStream(FileUtil.loadApkFile());
                    byte[] buf = new byte[1024];
                    int ch, count = 0;
                    // The flag is checked after each read. After a cancel, the chunk just read is
                    // not written and the loop ends.
                    while ((ch = is.read(buf)) != -1 && isDownloading) {
                        fileOutputStream.write(buf, 0, ch);
                        // count is the running byte total. For example, three full reads give 3072
                        // bytes.
                        count += ch;
                        if (length > 0)
                            m_progressDlg.setProgress(count);
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null)
                        fileOutputStream.close();

                    // Install runs only when the loop ended because the stream ran out, not
                    // because of a cancel. A cancelled run leaves a partial file and shows no
                    // message.
                    if (isDownloading)
                        down();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    m_mainHandler.post(new Runnable() {
                        public void run() {
                            m_progressDlg.cancel();
                            ToastUtils.showToast(activity, "下载失败");
                        }
                    });
                } finally {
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
     * Static and usable with any Context. It reads versionName for the fixed package name and
     * returns an empty string, after logging, when that package is not found.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.ds.scorpio", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * Runs on the worker thread. It posts to the main handler so that closing the dialog and
     * starting the installer happen on the main thread.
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
     * Opens the downloaded file with the APK MIME type through ACTION_VIEW so the system can offer
     * to install it. ISNEW is reset to 0 after the intent is started.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(FileUtil.loadApkFile()), "application/vnd.android.package-archive");
        startActivity(intent);
        Constant.ISNEW = 0;
    }
    /**
     * Asks for confirmation before anything changes. Cancel only dismisses the dialog.
     */
    private void loginout(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage("是否确认退出?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the offline status before the login data is cleared. The request runs
                // asynchronously, so the steps below do not wait for it.
                setOnlineStatus(0);//下线
                LoginDelegate.logout();//退出账号
                scorpioApplication.clearLogin();
                Intent quitIntent = new Intent();
                // Broadcast so that receivers registered for this action elsewhere can react to
                // the logout.
                quitIntent.setAction("com.ds.scorpio.out");
                activity.sendBroadcast(quitIntent);
                Intent intent = new Intent(activity, EntryActivity.class);
                startActivity(intent);
                dialog.dismiss();
                // The host activity is finished after EntryActivity is started, so pressing back
                // does not return to this screen.
                activity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();


    }
    /**
     * Sends customerServiceId and status to MY_HOME_PAGE_CUSTOMER_CHANGE and toasts the reply's
     * "message" field. optString gives an empty string when that field is absent. Only loginout
     * calls it, always with 0 and for either role.
     */
    private void setOnlineStatus(int status) {//状态 0离线
        Map<String, Object> map = new HashMap<>();
        map.put("customerServiceId", ServerApi.USER_ID);
        map.put("status",status);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) { // 接口请求成功。
                ToastUtils.showToast(activity, json.optString("message"));
            }

            @Override
            public void onFailed(String msg) { // 接口请求失败。
                ToastUtils.showToast(activity, msg);
            }
        });
    }
    /**
     * The positive button is cancel and the negative button places the call.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.setting_CustomerPhone);
        builder.setMessage(R.string.setting_Phone);
        builder.setPositiveButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {//取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.setting_call, new DialogInterface.OnClickListener() {//呼叫
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL places the call directly instead of opening the dialer, so the app
                // needs the CALL_PHONE permission for it to succeed.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4001234567"));//拨打客服电话
                startActivity(intent);
            }
        });
        builder.create().show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();

    }

    /**
     * Public entry point for reloading the profile. It does exactly what initData does.
     */
    public void refush(){
        initData();
    }

    /**
     * Clears the flag before cancelling the dialog, so the download loop stops at its next check
     * and down() is not reached.
     */
    private class CancelButtonListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            isDownloading = false;
            dialog.cancel();
        }
    }

}
