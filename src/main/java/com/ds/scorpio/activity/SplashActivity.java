/*
 * Shows a splash layout and first checks for a network. Offline, it shows a dialog that cannot be
 * dismissed by back or outside taps and leads only to the wireless settings. Online, it posts a
 * delayed jump to MainActivity for a logged-in user or to EntryActivity otherwise, and onStop
 * cancels any jump still pending.
 */
package com.ds.scorpio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.ds.scorpio.R;
import com.ds.scorpio.utils.StringUtils;

public class SplashActivity extends BaseActivity{

    private Handler handler;
    private LinearLayout iv_splash;
    private StartEntryRunnable startEntryRunnable;
    private StartMainRunnable startMainRunnable;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        // Navigation is scheduled only from the online branch of this check.
        isNetworkAvailable();
    }
    private void init() {

        // The handler is created here, so it stays null when the network check fails; onStop
        // checks for that.
        handler = new Handler();
        if (scorpioApplication.isLogin()){
            startMainRunnable = new StartMainRunnable();
            // Logged-in users wait 2000 ms before going to MainActivity; others wait 3000 ms
            // before going to EntryActivity.
            handler.postDelayed(startMainRunnable,2*1000);
        }else{
            startEntryRunnable = new StartEntryRunnable();
            handler.postDelayed(startEntryRunnable,3*1000);
        }
    }


    @Override
    protected void isNetworkAvailable(){
        boolean isNetAvailable = StringUtils.isNetworkAvailable(this);
        if (!isNetAvailable){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("没有网络!");
            builder.setTitle("提示");
            // With no cancel and no negative button, the settings button is the only way to close
            // this dialog.
            builder.setCancelable(false);
            builder.setPositiveButton("进入网络设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            init();
        }
    }

    /**
     * Each runnable starts its target activity and then finishes the splash so it is removed from
     * the back stack.
     */
    class StartEntryRunnable implements Runnable{

        @Override
        public void run() {
                startActivity(EntryActivity.class);
                finish();
        }
    }
    class StartMainRunnable implements Runnable{

        @Override
        public void run() {
            startActivity(MainActivity.class);
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending runnable means leaving the splash before the delay ends stops the
        // later jump to another screen.
        if (handler!=null){
            if (startEntryRunnable!=null){
                handler.removeCallbacks(startEntryRunnable);
            }
            if (startMainRunnable!=null){
                handler.removeCallbacks(startMainRunnable);
            }
        }
    }

}
