/*
 * Fills a list with evaluation rows, each showing an avatar loaded through NetworkRequester
 * together with a name, a score, content text and a date. The owner must first call setListDta
 * with both the entries and the requester. Until then listData is null, getCount reports zero and
 * no row is built. getView inflates item_service_details only when there is no row to reuse. It
 * caches the child views in a ViewHodler kept as the view's tag, so a reused row only has its
 * image and texts set again.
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

public class MineServiceAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceDetailsBean.EvalsEntity> listData;
    private NetworkRequester mNetworkRequester;

    public MineServiceAdapter(Context context) {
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
        // A null convertView means no row can be reused, so the layout is inflated and its
        // children are looked up once. Otherwise the cached holder comes back from the tag.
        // Inflating with a null root means the layout's root layout parameters are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_details, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_list_avatar = (CircleImageView) convertView.findViewById(R.id.iv_list_avatar);
            viewHodler.tv_list_name = (TextView) convertView.findViewById(R.id.tv_list_name);
            viewHodler.tv_list_score = (TextView) convertView.findViewById(R.id.tv_list_score);
            viewHodler.tv_list_address = (TextView) convertView.findViewById(R.id.tv_list_address);
            viewHodler.tv_list_sex = (TextView) convertView.findViewById(R.id.tv_list_sex);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // mNetworkRequester must be set before any row with data is drawn. The avatar string goes
        // to the requester unchanged, together with the circular image view.
        mNetworkRequester.setNetworkImage(listData.get(position).getAvatar(), viewHodler.iv_list_avatar);
        viewHodler.tv_list_name.setText(listData.get(position).getUname());
        // The score is appended to a full-width colon, so a score of 4 shows as "：4".
        viewHodler.tv_list_score.setText("：" + listData.get(position).getScore());
        viewHodler.tv_list_address.setText(listData.get(position).getContent());
        // tv_list_sex receives the entry's date, and tv_list_address receives its content text.
        viewHodler.tv_list_sex.setText(listData.get(position).getDate());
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
     * Both values are stored by reference, not copied. This method does not call
     * notifyDataSetChanged, so the caller must trigger any redraw.
     */
    public void setListDta(List<ServiceDetailsBean.EvalsEntity> listData, NetworkRequester mNetworkRequester) {
        this.listData = listData;
        this.mNetworkRequester = mNetworkRequester;
    }
}
