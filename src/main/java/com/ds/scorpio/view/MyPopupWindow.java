/*
 * Full-width bottom popup with two option rows and a cancel row, built like GenderPopupWindow but
 * from its own layout and with no title. The caller's listener handles both options by view id,
 * and cancel just dismisses.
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
 * 底部性别选择弹框
 */
public class MyPopupWindow extends PopupWindow {

    private TextView tv_male2;
    private TextView tv_female2;

    public MyPopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_my, null);
        tv_male2 = (TextView) view.findViewById(R.id.tv_male2);
        tv_female2 = (TextView) view.findViewById(R.id.tv_female2);
        TextView tv_cancel2 = (TextView) view.findViewById(R.id.tv_cancel2);
        // Option clicks go only to the listener, and the window stays open until the listener
        // calls dismiss.
        tv_male2.setOnClickListener(listener);
        tv_female2.setOnClickListener(listener);
        tv_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a background together let an outside tap or the back key close
        // the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMaleName(String name) {
        tv_male2.setText(name);
    }

    public void setFemaleName(String name) {
        tv_female2.setText(name);
    }
}
