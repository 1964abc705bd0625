/*
 * RecyclerView adapter that lists staff entries, each with an avatar, name, gender, score, address
 * and talk duration. Tapping a row opens ServiceDetailsActivity for that staff member. setListDta
 * supplies the entries and the NetworkRequester used for avatars, and getItemCount is zero while
 * the list is null. Each holder wires its click listener once, in its constructor. The listener
 * reads the row index from a position field that onBindViewHolder sets on every bind, so a tap
 * always refers to the entry most recently bound to that holder.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.activity.ServiceDetailsActivity;
import com.ds.scorpio.bean.ServiceData;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.view.CircleImageView;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHodler> {
    private List<ServiceData.StaffListEntity> listdata;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent, so the adapter needs none of its own. It is passed
        // into the holder for starting the details screen.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_list, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // A null or empty avatar skips the image request, and the holder's image view is
        // cleared.
        if (listdata.get(position).getAvatar() != null && !TextUtils.isEmpty(listdata.get(position).getAvatar())) {
            mNetworkRequester.setNetworkImage(listdata.get(position).getAvatar(), holder.iv_service_avatar);
        } else {
            holder.iv_service_avatar.setImageDrawable(null);
        }
        holder.tv_service_name.setText(listdata.get(position).getStaffName());
        // The gender is appended to a fixed label prefix.
        holder.tv_service_sex.setText("性别：" + listdata.get(position).getGender());
        // Concatenating with "" turns the score into text whatever its type. A score of 4.5, for
        // example, shows as "4.5".
        holder.tv_service_score.setText("" + listdata.get(position).getScore());
        holder.tv_service_address.setText(listdata.get(position).getAddress());
        // The talk duration is appended to a fixed label, as given by the entry.
        holder.tv_service_totaltime.setText("服务时长：" + listdata.get(position).getTalkDuration());
        // Records the bound index so that the holder's click listener looks up the matching entry.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return (listdata != null && listdata.size() > 0) ? listdata.size() : 0;
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        private CircleImageView iv_service_avatar;
        private TextView tv_service_name;
        private TextView tv_service_sex;
        private TextView tv_service_score;
        private TextView tv_service_address;
        private TextView tv_service_totaltime;
        /**
         * The parent's context, used to build and start the details intent.
         */
        private Context context;
        /**
         * The index last set by onBindViewHolder; the click listener reads it at tap time.
         */
        private int position;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.iv_service_avatar = (CircleImageView) itemView.findViewById(R.id.iv_service_avatar);
            this.tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            this.tv_service_sex = (TextView) itemView.findViewById(R.id.tv_service_sex);
            this.tv_service_score = (TextView) itemView.findViewById(R.id.tv_service_score);
            this.tv_service_address = (TextView) itemView.findViewById(R.id.tv_service_address);
            this.tv_service_totaltime = (TextView) itemView.findViewById(R.id.tv_service_totaltime);
            // Registered once per holder. It reads both listdata and position only when tapped, so
            // it follows later binds and list replacements.
            itemView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceDetailsActivity.class);
                    // The staff id goes as a String extra under "staffId", so an id of 12 is sent
                    // as "12".
                    intent.putExtra("staffId", "" + listdata.get(position).getStaffId());
                    context.startActivity(intent);
                    itemView.setClickable(true);
                }
            });
        }

        /**
         * Called from onBindViewHolder on every bind so that clicks target the current entry.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Stores the list and requester by reference and does not notify the RecyclerView. The caller
     * must refresh after replacing the data.
     */
    public void setListDta(List<ServiceData.StaffListEntity> listdata, NetworkRequester mNetworkRequester) {
        this.listdata = listdata;
        this.mNetworkRequester = mNetworkRequester;
    }
}
