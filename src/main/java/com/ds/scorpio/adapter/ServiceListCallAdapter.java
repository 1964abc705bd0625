/*
 * ListView-style adapter for the same staff entries and row layout as the RecyclerView staff list.
 * Each row shows the avatar, name, gender, score, address and talk duration, and tapping it opens
 * ServiceDetailsActivity. setListDta provides the entries and the NetworkRequester, and getCount
 * is zero while the list is null. getView reuses rows through a ViewHodler tag. It sets a fresh
 * click listener on every call, capturing that call's position, so the listener always matches the
 * entry just drawn.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.activity.ServiceDetailsActivity;
import com.ds.scorpio.bean.ServiceData;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.view.CircleImageView;

import java.util.List;

public class ServiceListCallAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceData.StaffListEntity> listdata;
    private NetworkRequester mNetworkRequester;

    /**
     * The stored context is used only to start the details activity. Row inflation uses the
     * parent's context.
     */
    public ServiceListCallAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return (listdata != null && listdata.size() > 0) ? listdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps both references as given and does not notify the list, so the caller must request a
     * redraw.
     */
    public void setListDta(List<ServiceData.StaffListEntity> listdata, NetworkRequester mNetworkRequester) {
        this.listdata = listdata;
        this.mNetworkRequester = mNetworkRequester;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // A fresh row inflates item_service_list and caches its seven child views, including the
        // clickable ll_item container. A reused row takes them from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_list, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_service_avatar = (CircleImageView) convertView.findViewById(R.id.iv_service_avatar);
            viewHodler.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            viewHodler.tv_service_sex = (TextView) convertView.findViewById(R.id.tv_service_sex);
            viewHodler.tv_service_score = (TextView) convertView.findViewById(R.id.tv_service_score);
            viewHodler.tv_service_address = (TextView) convertView.findViewById(R.id.tv_service_address);
            viewHodler.tv_service_totaltime = (TextView) convertView.findViewById(R.id.tv_service_totaltime);
            viewHodler.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // A null or empty avatar skips the image request, and a recycled row's image view is
        // cleared.
        if (listdata.get(position).getAvatar() != null && !TextUtils.isEmpty(listdata.get(position).getAvatar())) {
            mNetworkRequester.setNetworkImage(listdata.get(position).getAvatar(), viewHodler.iv_service_avatar);
        } else {
            viewHodler.iv_service_avatar.setImageDrawable(null);
        }
        viewHodler.tv_service_name.setText(listdata.get(position).getStaffName());
        viewHodler.tv_service_sex.setText("性别：" + listdata.get(position).getGender());
        // The "" concatenation turns the score into text; a score of 3 is shown as "3".
        viewHodler.tv_service_score.setText("" + listdata.get(position).getScore());
        viewHodler.tv_service_address.setText(listdata.get(position).getAddress());
        // The talk duration is appended to a fixed label prefix, unchanged.
        viewHodler.tv_service_totaltime.setText("服务时长：" + listdata.get(position).getTalkDuration());
        // A new listener replaces the one a reused row carried. Its captured final position
        // therefore belongs to the entry drawn in this call.
        viewHodler.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceDetailsActivity.class);
                // The staff id is sent as a String extra under "staffId", so an id of 7 becomes
                // "7".
                intent.putExtra("staffId", "" + listdata.get(position).getStaffId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, including the container that receives clicks.
     */
    public class ViewHodler {
        private CircleImageView iv_service_avatar;
        private TextView tv_service_name;
        private TextView tv_service_sex;
        private TextView tv_service_score;
        private TextView tv_service_address;
        private TextView tv_service_totaltime;
        private LinearLayout ll_item;
    }
}
