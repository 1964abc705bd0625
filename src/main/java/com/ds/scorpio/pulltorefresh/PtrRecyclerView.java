/*
 * Pull-to-refresh RecyclerView. The base constructor builds the list through
 * createRefreshableView, and setLayoutManager and setAdapter forward to that inner list.
 */
package com.ds.scorpio.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可下拉刷新的 RecyclerView
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor before this class's own field initialisers run, so it must
     * not rely on instance fields.
     */
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局属性（id 等）属于外层控件，不传给内部 RecyclerView
        return new RecyclerView(context);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        getRefreshableView().setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
