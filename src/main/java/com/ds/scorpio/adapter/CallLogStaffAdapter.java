/*
 * Binds call-log records to RecyclerView rows that show the other party's avatar, user name, date,
 * talk duration and earnings. setData hands over both the list and the NetworkRequester that loads
 * avatars, and onBindViewHolder reads both, so setData must come before rows are bound. Missing
 * names and avatars get fallbacks.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.bean.CallLogUserList;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class CallLogStaffAdapter extends RecyclerView.Adapter<CallLogStaffAdapter.ViewHodler> {

    private List<CallLogUserList> list;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_log, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // A missing avatar clears the drawable, so a recycled holder does not keep the image of
        // the row it showed before.
        if (list.get(position).getAvatar() != null && !TextUtils.isEmpty(list.get(position).getAvatar())) {
            mNetworkRequester.setNetworkImage(list.get(position).getAvatar(), holder.iv_call_log_avater);
        } else {
            holder.iv_call_log_avater.setImageDrawable(null);
        }
        // Null or empty user names show the anonymous-user label instead.
        if ((list.get(position).getUserName() != null) && !list.get(position).getUserName().equals("")) {
            holder.tv_call_log_userName.setText(list.get(position).getUserName());
        } else {
            holder.tv_call_log_userName.setText("匿名用户");
        }
        holder.tv_call_log_time.setText(list.get(position).getDate());
        // The literal "未接通" marks a call that never connected and is shown as is; any other value
        // d is shown as "服务时长：d". getTalkDuration must not return null here.
        if (list.get(position).getTalkDuration().equals("未接通")) {
            holder.tv_call_log_talkDuration.setText("未接通");
        } else {
            holder.tv_call_log_talkDuration.setText("服务时长：" + list.get(position).getTalkDuration());
        }

        // Money is concatenated as text, so 3.5 shows as "赚取：3.5元" and null as "赚取：null元".
        holder.tv_call_log_money.setText("赚取：" + list.get(position).getMoney() + "元");



    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    public void setData(List<CallLogUserList> list, NetworkRequester mNetworkRequester) {
        this.list = list;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Caches the row's views once at creation so binding only sets their content.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView iv_call_log_avater;
        private TextView tv_call_log_userName, tv_call_log_talkDuration, tv_call_log_time, tv_call_log_money;
        private Context context;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iv_call_log_avater = (ImageView) itemView.findViewById(R.id.iv_call_log_avater);
            tv_call_log_userName = (TextView) itemView.findViewById(R.id.tv_call_log_userName);
            tv_call_log_talkDuration = (TextView) itemView.findViewById(R.id.tv_call_log_talkDuration);
            tv_call_log_time = (TextView) itemView.findViewById(R.id.tv_call_log_time);
            tv_call_log_money = (TextView) itemView.findViewById(R.id.tv_call_log_money);

        }
    }
}
