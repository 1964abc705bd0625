/*
 * Full-width bottom popup with an optional title, two option rows and a cancel row. The caller's
 * listener receives clicks on both options and tells them apart by view id, while cancel only
 * dismisses. The setters relabel the options, so the same window can serve choices other than
 * gender.
 */
package com.ds.scorpio.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.scorpio.R;

/**
 * 底部两项选择弹框（性别 / 拍照相册 / 录音选音频）
 */
public class GenderPopupWindow extends PopupWindow {

    private TextView tv_popup_title;
    private TextView tv_male;
    private TextView tv_female;

    /**
     * Choosing an option does not close the window, so the listener has to call dismiss itself.
     */
    public GenderPopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_gender, null);
        tv_popup_title = (TextView) view.findViewById(R.id.tv_popup_title);
        tv_male = (TextView) view.findViewById(R.id.tv_male);
        tv_female = (TextView) view.findViewById(R.id.tv_female);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 标题默认隐藏，调用 setTitleName 后显示
        tv_popup_title.setVisibility(View.GONE);
        tv_male.setOnClickListener(listener);
        tv_female.setOnClickListener(listener);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background set lets a tap outside or the
        // back key close the popup; the transparent drawable keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitleName(String title) {
        tv_popup_title.setText(title);
        tv_popup_title.setVisibility(View.VISIBLE);
    }

    public void setMaleName(String name) {
        tv_male.setText(name);
    }

    public void setFemaleName(String name) {
        tv_female.setText(name);
    }
}
