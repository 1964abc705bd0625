/*
 * Generic frame that wraps one child view in a SwipeRefreshLayout. The constructor gets the child
 * from the subclass hook, nests it full-size and forwards each swipe to the registered
 * OnRefreshListener2. Callers enable swiping with setMode and must call onRefreshComplete when
 * loading ends.
 */
package com.ds.scorpio.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新控件基类，用 SwipeRefreshLayout 包裹可刷新的 View
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        PULL_FROM_START
    }

    /**
     * This class only ever calls onPullDownToRefresh; the other callback exists for callers that
     * implement both.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final T refreshableView;
    private OnRefreshListener2<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The subclass hook runs inside this constructor, before the subclass has finished
        // constructing.
        refreshableView = createRefreshableView(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(refreshableView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 顶部下拉 -> onPullDownToRefresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener the spinner is switched off at once; otherwise it would spin,
                // since nothing would call onRefreshComplete.
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * PULL_FROM_START enables swiping, and a null mode disables it.
     */
    public void setMode(Mode mode) {
        // 只支持从顶部下拉
        swipeRefreshLayout.setEnabled(mode == Mode.PULL_FROM_START);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 数据加载完成，收起刷新圈
     */
    public void onRefreshComplete() {
        // Must follow every refresh, on both success and failure, or the spinner stays visible.
        swipeRefreshLayout.setRefreshing(false);
    }

    public T getRefreshableView() {
        return refreshableView;
    }
}
