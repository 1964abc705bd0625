/*
 * Drop-down list popup shown under an anchor view. It starts empty; the caller fills it through
 * getAdapter().setListData and listens for picks through getLv_listView. show then sizes the
 * window to at least the anchor's width before dropping it down.
 */
package com.ds.scorpio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.scorpio.R;

/**
 * 首页标题栏的性别筛选下拉框
 */
public class SexSelectPopupWindow extends PopupWindow {

    private ListView lv_listView;
    private SexSelectAdapter adapter;

    // type 不影响行为（MainActivity 只传 1），仅为保持构造方法签名
    public SexSelectPopupWindow(Context context, int type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_sex_select, null);
        lv_listView = (ListView) view.findViewById(R.id.lv_listView);
        adapter = new SexSelectAdapter(context);
        lv_listView.setAdapter(adapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public SexSelectAdapter getAdapter() {
        return adapter;
    }

    /**
     * Exposed so the caller can attach its own item click listener, because the popup sets none.
     */
    public ListView getLv_listView() {
        return lv_listView;
    }

    /**
     * 在 anchor 下方弹出，宽度不小于 anchor
     */
    public void show(View anchor) {
        View content = getContentView();
        // The content is measured unconstrained first, because its measured width is unset before
        // the window has been shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Takes the larger of the two widths: a 300px anchor with 180px content gives 300, and
        // with 400px content gives 400; an anchor not yet laid out counts as 0.
        setWidth(Math.max(anchor.getWidth(), content.getMeasuredWidth()));
        showAsDropDown(anchor);
    }

    public static class SexSelectAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        /**
         * Starting from an empty array, which setListData also substitutes for null, lets getCount
         * return 0 before any data arrives.
         */
        private String[] listData = new String[0];

        SexSelectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setListData(String[] listData) {
            this.listData = listData == null ? new String[0] : listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.length;
        }

        @Override
        public Object getItem(int position) {
            return listData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and then reused, and only its text is reset on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sex_select, parent, false);
            }
            TextView tv_sex_item = (TextView) convertView.findViewById(R.id.tv_sex_item);
            tv_sex_item.setText(listData[position]);
            return convertView;
        }
    }
}
