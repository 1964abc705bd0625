/*
 * Binds call-log records to RecyclerView rows from the customer side: staff name, duration, date,
 * spending and staff avatar. It uses the same row layout as the staff-side adapter with different
 * labels. setData supplies the list and the NetworkRequester, and both must be set before binding.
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
import com.ds.scorpio.bean.CallLogList;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class CallLogUserAdapter extends RecyclerView.Adapter<CallLogUserAdapter.ViewHodler> {

    private List<CallLogList> list;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_log, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // The staff name is set with no fallback, so a null name leaves the view with no text.
        holder.tv_call_log_userName.setText(list.get(position).getStaffName());
        // "未接通" is shown alone; any other value d is shown as "通话时长：d". The value must be
        // non-null.
        if (list.get(position).getTalkDuration().equals("未接通")) {
            holder.tv_call_log_talkDuration.setText("未接通");
        } else {
            holder.tv_call_log_talkDuration.setText("通话时长：" + list.get(position).getTalkDuration());
        }
        holder.tv_call_log_time.setText(list.get(position).getDate());
        // Money is labeled as spending here, so 10 shows as "消费：10元".
        holder.tv_call_log_money.setText("消费：" + list.get(position).getMoney() + "元");
        // Without an avatar the drawable is cleared, so a recycled row does not show the previous
        // record's image.
        if (list.get(position).getAvatar() != null && !TextUtils.isEmpty(list.get(position).getAvatar())) {
            mNetworkRequester.setNetworkImage(list.get(position).getAvatar(), holder.iv_call_log_avater);
        } else {
            holder.iv_call_log_avater.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    public void setData(List<CallLogList> list, NetworkRequester mNetworkRequester) {
        this.list = list;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Holds the views, found once per row.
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
