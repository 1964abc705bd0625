/*
 * Base for the app's screens: onCreate first takes the shared network requester from the
 * application object, so subclasses can use it in both initView and initData. Subclasses call
 * initToolBar from initView to wire the shared title bar. The bar's select and right-title views
 * report clicks to this activity's onClick, which subclasses override. isNetworkAvailable runs
 * initData only once the device has a network. The startActivity helpers build explicit intents
 * that carry optional extras.
 */
package com.ds.scorpio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.ScorpioApplication;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.utils.SignUtil;
import com.ds.scorpio.utils.StringUtils;

/**
 * 所有页面的基类: onCreate runs initView, then initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cast from getApplication, so the manifest must declare ScorpioApplication as the application
     * class or onCreate throws ClassCastException.
     */
    protected ScorpioApplication scorpioApplication;
    // 网络请求
    protected NetworkRequester mNetworkRequester;
    /**
     * The three title-bar views are set only by initToolBar and stay null on screens that never
     * call it.
     */
    protected TextView tv_title;
    protected TextView tv_title_right;
    protected LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scorpioApplication = (ScorpioApplication) getApplication();
        // Fetched before initView and initData so both hooks already see a non-null requester
        // field.
        mNetworkRequester = scorpioApplication.getmNetworkRequester();
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * The screens were written against the non-generic findViewById, which keeps calls such as
     * PopupWindow.showAtLocation(findViewById(id), ...) unambiguous.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 设置标题栏; its back arrow closes the screen.
     */
    protected void initToolBar(String titleName) {
        // The layout set in initView must contain toolbar, tv_title, ll_back, tv_title_right and
        // tv_select; a missing one gives null here and the calls below throw.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty action-bar title keeps the default title from showing beside tv_title.
        setTitle("");
        tv_title = (TextView) findViewById(R.id.tv_title);
        back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // These two views go to this activity's onClick so subclass overrides receive them; the
        // back view gets its own listener below.
        findViewById(R.id.tv_select).setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_title.setText(titleName);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 判断网络是否处于可用状态，不可用时弹窗提示重试，可用时初始化数据。
     */
    protected void isNetworkAvailable() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("没有网络!");
            builder.setTitle("提示");
            // The dialog cannot be dismissed by back or an outside tap, so the only way out is
            // retry, which checks again and shows a fresh dialog while there is still no network.
            builder.setCancelable(false);
            builder.setPositiveButton("重新尝试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isNetworkAvailable();
                }
            });
            builder.create().show();
        } else {
            initData();
        }
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(intentOf(cls, bundle));
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(intentOf(cls, bundle), requestCode);
    }

    private Intent intentOf(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // With a null bundle the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 拼接参数后交由SignUtil处理
     */
    protected String dataDealWith(String dataStr) {
        // Subclasses send the result as the "sign" query parameter next to the same data string.
        return SignUtil.dataDealWith(dataStr);
    }
}
