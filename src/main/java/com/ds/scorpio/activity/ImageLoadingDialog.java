/*
 * Plain dialog whose content is the image-loading layout, set in the constructor so it is ready
 * before show().
 */
package com.ds.scorpio.activity;

import android.app.Dialog;
import android.content.Context;

import com.ds.scorpio.R;

/**
 * 图片加载中
 */
public class ImageLoadingDialog extends Dialog {

    public ImageLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_image_loading);
    }
}
