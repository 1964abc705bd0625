/*
 * Grid adapter that shows a list of bitmaps as thumbnails; setListData replaces the whole list and
 * redraws the grid.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ds.scorpio.R;

import java.util.List;

/**
 * 图片求助所选图片的缩略图
 */
public class HelpGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Bitmap> listData;

    public HelpGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<Bitmap> listData) {
        // The list is held by reference, so later changes by the caller show on the next redraw.
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setListData is called the list is null and the grid is empty.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle. The bitmap is set on every call,
        // so a recycled cell never keeps its previous image.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_help_grid)).setImageBitmap(listData.get(position));
        return convertView;
    }
}
