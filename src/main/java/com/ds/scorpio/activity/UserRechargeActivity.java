/*
 * Offers six recharge options. Each option opens UserRechargeSecondActivity for a result, passing
 * two string extras under the keys "1" and "2" and using its own request code from 1 to 6. Both
 * the hardware back key and the toolbar back arrow finish with RESULT_OK and an empty intent.
 * initToolBar is overridden to bind the toolbar views in this layout and add a click listener on
 * tv_select.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.R;

public class UserRechargeActivity extends BaseActivity {
    private TextView tv_recharge1;
    private TextView tv_recharge2;
    private TextView tv_recharge3;
    private TextView tv_recharge4;
    private TextView tv_recharge5;
    private TextView tv_recharge6;
    private TextView tv_select;
    private Toolbar toolbar;
    /**
     * Reused by every option; each click replaces it with a new intent.
     */
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.user_recharge);
        initToolBar("充值");
        tv_recharge1 = (TextView) findViewById(R.id.tv_recharge1);
        tv_recharge2 = (TextView) findViewById(R.id.tv_recharge2);
        tv_recharge3 = (TextView) findViewById(R.id.tv_recharge3);
        tv_recharge4 = (TextView) findViewById(R.id.tv_recharge4);
        tv_recharge5 = (TextView) findViewById(R.id.tv_recharge5);
        tv_recharge6 = (TextView) findViewById(R.id.tv_recharge6);
        tv_recharge1.setOnClickListener(this);
        tv_recharge2.setOnClickListener(this);
        tv_recharge3.setOnClickListener(this);
        tv_recharge4.setOnClickListener(this);
        tv_recharge5.setOnClickListener(this);
        tv_recharge6.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request codes 1 to 6 follow the option numbers, so a result handler can tell which
        // option was picked.
        switch (v.getId()) {
            case R.id.tv_recharge1:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                // A number concatenated with an empty string becomes its decimal text, e.g.
                // 0.01+"" gives "0.01" and 168+"" gives "168".
                intent.putExtra("1", 0.01+"");
                intent.putExtra("2", 10+"");
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_recharge2:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                intent.putExtra("1", 30+"");
                intent.putExtra("2", 30+"");
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_recharge3:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                intent.putExtra("1", 100+"");
                intent.putExtra("2", 100+"");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_recharge4:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                intent.putExtra("1", 200+"");
                intent.putExtra("2", 200+"");
                startActivityForResult(intent, 4);
                break;
            case R.id.tv_recharge5:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                intent.putExtra("1", 500+"");
                intent.putExtra("2", 500+"");
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_recharge6:
                intent = new Intent(this, UserRechargeSecondActivity.class);
                // Unlike options 2 to 5, this option passes different values under "1" (168) and
                // "2" (256).
                intent.putExtra("1", 168+"");
                intent.putExtra("2", 256+"");
                startActivityForResult(intent, 6);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; auto-repeat events from a held key, with a
        // repeat count above 0, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            // Returning true consumes the key, so the default back handling does not run after
            // finish().
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initToolBar(String titleName) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the activity title; the visible title is the text set on tv_title below.
        setTitle("");
        toolbar.setTitle("xx");
        // Assigns the inherited tv_title, back and tv_title_right fields, so code in the base
        // class that uses them sees this layout's views.
        tv_title = (TextView) findViewById(R.id.tv_title);
        back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_select = (TextView) findViewById(R.id.tv_select);
        // tv_select and tv_title_right send their clicks to this activity's onClick, which has no
        // case for them, so only the base class can handle them.
        tv_select.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_title.setText(titleName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same empty RESULT_OK as the hardware back key, so the caller sees
                // one outcome whichever way the user leaves.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
