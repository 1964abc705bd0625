/*
 * Shows collected staff members as RecyclerView rows with name, service duration, gender, score,
 * address and avatar, and opens ServiceDetailsActivity for a row when it is tapped. setData
 * supplies the list and the NetworkRequester used for avatars. Each holder remembers the position
 * it was last bound to. Its click listener is set once in the constructor and reads the adapter's
 * list at that position at tap time, so it uses the current list contents.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.activity.ServiceDetailsActivity;
import com.ds.scorpio.bean.CollectionUserList;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class CollectionUserAdapter extends RecyclerView.Adapter<CollectionUserAdapter.ViewHodler> {

    private List<CollectionUserList> list;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, null);
        return new ViewHodler(view, parent.getContext());
    }


    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // The "" prefix makes a null name display as "null" rather than as empty text.
        holder.tv_collection_userName.setText("" + list.get(position).getStaffName());
        holder.tv_collection_time.setText("服务时长：" + list.get(position).getTalkDuration());
        holder.tv_collection_sex.setText("性别：" + list.get(position).getGender());
        // A score of 4.5 shows as "4.5分".
        holder.tv_collection_score.setText(list.get(position).getScore() + "分");
        holder.tv_collection_address.setText(list.get(position).getAddress());
        // Clearing the drawable when there is no avatar keeps a recycled row from showing another
        // staff member's image.
        if (list.get(position).getAvatar() != null && !TextUtils.isEmpty(list.get(position).getAvatar())) {
            mNetworkRequester.setNetworkImage(list.get(position).getAvatar(), holder.iv_collection_avatar);
        } else {
            holder.iv_collection_avatar.setImageDrawable(null);
        }
        // Updated on each bind so the listener, created once per holder, opens the record now
        // shown and not the first one bound.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    public void setData(List<CollectionUserList> list, NetworkRequester mNetworkRequester) {
        this.list = list;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Not static, because the click listener reads the adapter's list field.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView iv_collection_avatar;
        private TextView tv_collection_userName, tv_collection_time, tv_collection_sex, tv_collection_score, tv_collection_address;
        private Context context;
        /**
         * The holder's bound position, read only by the click listener.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }


        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iv_collection_avatar = (ImageView) itemView.findViewById(R.id.iv_collection_avatar);
            tv_collection_userName = (TextView) itemView.findViewById(R.id.tv_collection_userName);
            tv_collection_time = (TextView) itemView.findViewById(R.id.tv_collection_time);
            tv_collection_sex = (TextView) itemView.findViewById(R.id.tv_collection_sex);
            tv_collection_score = (TextView) itemView.findViewById(R.id.tv_collection_score);
            tv_collection_address = (TextView) itemView.findViewById(R.id.tv_collection_address);
            itemView.findViewById(R.id.item_ll_collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceDetailsActivity.class);
                    // The staff id is passed as a string extra, so 42 becomes "42".
                    intent.putExtra("staffId", "" + list.get(position).getStaffId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
