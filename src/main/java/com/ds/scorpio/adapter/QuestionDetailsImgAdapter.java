/*
 * Shows a list of image address strings with one ImageView per row, each filled through
 * NetworkRequester.setNetworkImage. setListData supplies both the strings and the requester, and
 * getCount stays zero until the list is set. Rows from item_question_details are inflated only
 * when none can be reused, and their ImageView is cached in a ViewHodler kept as the row's tag.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ds.scorpio.R;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class QuestionDetailsImgAdapter extends BaseAdapter {
    private Context context;
    private List<String> listData;
    private NetworkRequester mNetworkRequester;

    public QuestionDetailsImgAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return (listData != null && listData.size() > 0) ? listData.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // With no row to reuse, the layout is inflated and the image view is looked up once. A
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_details, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_question_img = (ImageView) convertView.findViewById(R.id.iv_question_img);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Each string in listData is passed unchanged as the image address, so the requester must
        // already be set whenever the list is non-empty.
        mNetworkRequester.setNetworkImage(listData.get(position), viewHodler.iv_question_img);
        return convertView;
    }

    class ViewHodler {
        private ImageView iv_question_img;
    }

    /**
     * Stores both arguments by reference and does not notify the list of the change.
     */
    public void setListData(List<String> listData, NetworkRequester mNetworkRequester) {
        this.listData = listData;
        this.mNetworkRequester = mNetworkRequester;
    }
}
