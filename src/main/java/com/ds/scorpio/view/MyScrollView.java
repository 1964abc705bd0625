/*
 * ScrollView with no behaviour of its own; its three constructors pass straight through, and the
 * expanding list and grid views do the work when nested in it.
 */
package com.ds.scorpio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 嵌套 ListViewForScrollView / GridViewForScrollView 的 ScrollView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
