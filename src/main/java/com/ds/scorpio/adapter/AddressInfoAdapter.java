/*
 * Feeds a ListView one text row per string of an array set through setListData, reusing inflated
 * rows through a holder kept in each view's tag.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.net.NetworkRequester;

public class AddressInfoAdapter extends BaseAdapter {

    private Context context;
    private String[] listData;
    private NetworkRequester mNetworkRequester;


    public AddressInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before setListData, or with an empty array, the list shows no rows.
        return (listData != null && listData.length > 0) ? listData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw string at that index of the array.
        return listData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_info, null);
            viewHodler = new ViewHodler();
            viewHodler.tv_item_address = (TextView) convertView.findViewById(R.id.tv_item_address);

            // The tag lets a recycled convertView skip the findViewById lookup on later calls.
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        viewHodler.tv_item_address.setText(listData[position]);

        return convertView;
    }

    /**
     * Only swaps the references; the caller must notify the adapter for the list to redraw.
     */
    public void setListData(String[] listData, NetworkRequester mNetworkRequester) {
        this.listData = listData;
        this.mNetworkRequester = mNetworkRequester;
    }

    class ViewHodler {
        private TextView tv_item_address;
    }
}
