/*
 * Shows one picture, whose URL arrives in the picture extra, and closes on any touch that reaches
 * the activity.
 */
package com.ds.scorpio.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ds.scorpio.R;

public class ImageShower extends BaseActivity {
    private ImageView iv_imageshow;

    @Override
    protected void initView() {
        setContentView(R.layout.imageshower);
        iv_imageshow = (ImageView) findViewById(R.id.iv_imageshow);
        // The loading dialog is dismissed after a fixed 400 ms whether or not the image has
        // loaded, and touches outside it cannot cancel it earlier.
        final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 400);
    }

    @Override
    protected void initData() {
        super.initData();
        String picture = getIntent().getStringExtra("picture");
        mNetworkRequester.setNetworkImage(picture, iv_imageshow);
    }

    /**
     * Returning true consumes the event; finish runs on the first touch event that arrives,
     * typically the finger going down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
