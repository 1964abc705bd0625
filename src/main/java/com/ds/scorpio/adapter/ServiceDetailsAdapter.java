/*
 * Fills a list with evaluation rows built from ServiceDetailsBean entries. Each row shows an
 * avatar fetched through NetworkRequester, the user name, the date, a score and content text.
 * setListData must supply both the entries and the requester before rows can be drawn, and
 * getCount is zero while the list is null. Each new row inflates item_service_details once and
 * keeps its views in a ViewHodler tag, so a reused row only has its contents set again.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.bean.ServiceDetailsBean;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.view.CircleImageView;

import java.util.List;

public class ServiceDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceDetailsBean.EvalsEntity> listData;
    private NetworkRequester mNetworkRequester;

    public ServiceDetailsAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // Inflation and the five findViewById lookups happen only for a fresh row. A reused row
        // gets its holder from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_details, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_list_avatar = (CircleImageView) convertView.findViewById(R.id.iv_list_avatar);
            viewHodler.tv_list_name = (TextView) convertView.findViewById(R.id.tv_list_name);
            viewHodler.tv_list_sex = (TextView) convertView.findViewById(R.id.tv_list_sex);
            viewHodler.tv_list_score = (TextView) convertView.findViewById(R.id.tv_list_score);
            viewHodler.tv_list_address = (TextView) convertView.findViewById(R.id.tv_list_address);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // The avatar string goes straight to the requester, which must already be set.
        mNetworkRequester.setNetworkImage(listData.get(position).getAvatar(), viewHodler.iv_list_avatar);
        viewHodler.tv_list_name.setText(listData.get(position).getUname());
        // tv_list_sex shows the entry's date, and tv_list_address shows its content.
        viewHodler.tv_list_sex.setText(listData.get(position).getDate());
        // Prefixes the score with a full-width colon, so a score of 5 is displayed as "：5".
        viewHodler.tv_list_score.setText("："+listData.get(position).getScore());
        viewHodler.tv_list_address.setText(listData.get(position).getContent());
        return convertView;
    }

    class ViewHodler {
        private CircleImageView iv_list_avatar;
        private TextView tv_list_name;
        private TextView tv_list_sex;
        private TextView tv_list_score;
        private TextView tv_list_address;
    }

    /**
     * Keeps both references as given, without copying and without notifying the view. The caller
     * refreshes the list after this call.
     */
    public void setListData(List<ServiceDetailsBean.EvalsEntity> listData, NetworkRequester mNetworkRequester) {
        this.listData = listData;
        this.mNetworkRequester = mNetworkRequester;
    }
}
