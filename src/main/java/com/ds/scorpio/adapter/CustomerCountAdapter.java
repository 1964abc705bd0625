/*
 * Lists wallet log entries as RecyclerView rows with a type name, date, status and an amount line
 * whose wording depends on the entry's numeric logType. Only type 2 shows an avatar, loaded
 * through the NetworkRequester passed to setData; the other handled types hide it. For type 2 the
 * wording also depends on ServerApi.USER_TYPE, which decides whether the amount reads as spending
 * or as earnings.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.bean.WalletLogEntity;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;

import java.util.List;

public class CustomerCountAdapter extends RecyclerView.Adapter<CustomerCountAdapter.ViewHodler> {

    private List<WalletLogEntity> list;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_count, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        holder.tv_customer_count_name.setText(list.get(position).getLogTypeZH());
        holder.tv_customer_count_data.setText(list.get(position).getDate());
        holder.tv_customer_count_status.setText(list.get(position).getStatus());
        // Types 0 to 5 each set both the avatar visibility and the amount text, since recycled
        // holders keep whatever the previous row left; for example type 1 with money 50 shows
        // "充值50元".
        switch (list.get(position).getLogType()) {
            case 0:
                holder.iv_customer_count_avatar.setVisibility(View.GONE);
                holder.tv_customer_count_money.setText("注册" + list.get(position).getMoney() + "元");
                break;
            case 1:
                holder.iv_customer_count_avatar.setVisibility(View.GONE);
                holder.tv_customer_count_money.setText("充值" + list.get(position).getMoney() + "元");
                break;
            case 2:
                holder.iv_customer_count_avatar.setVisibility(View.VISIBLE);
                // Visibility is restored before loading because other types may have hidden this
                // recycled view.
                mNetworkRequester.setNetworkImage(list.get(position).getAvatar(), holder.iv_customer_count_avatar);
                // USER_TYPE "0" labels the amount as spending and "1" as earnings; any other value
                // leaves the amount text as an earlier binding set it.
                if (ServerApi.USER_TYPE.equals("0")) {
                    holder.tv_customer_count_money.setText("消费" + list.get(position).getMoney() + "元");

                } else if (ServerApi.USER_TYPE.equals("1")) {
                    holder.tv_customer_count_money.setText("赚取" + list.get(position).getMoney() + "元");

                }


                break;
            case 3:
                holder.iv_customer_count_avatar.setVisibility(View.GONE);
                // Types 3, 4 and 5 differ only in the prefix: code redemption, withdrawal and
                // donation.
                holder.tv_customer_count_money.setText("优惠码兑换" + list.get(position).getMoney() + "元");
                break;
            case 4:
                holder.iv_customer_count_avatar.setVisibility(View.GONE);
                holder.tv_customer_count_money.setText("提现" + list.get(position).getMoney() + "元");
                break;
            case 5:
                holder.iv_customer_count_avatar.setVisibility(View.GONE);
                holder.tv_customer_count_money.setText("捐赠" + list.get(position).getMoney() + "元");
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    /**
     * The requester must be set before any type-2 row is bound, since that case calls it.
     */
    public void setData(List<WalletLogEntity> list, NetworkRequester mNetworkRequester) {
        this.list = list;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Finds the row's avatar and four text views once, when the row is created.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView iv_customer_count_avatar;
        private TextView tv_customer_count_name, tv_customer_count_money, tv_customer_count_data, tv_customer_count_status;
        private Context context;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iv_customer_count_avatar = (ImageView) itemView.findViewById(R.id.iv_customer_count_avatar);
            tv_customer_count_name = (TextView) itemView.findViewById(R.id.tv_customer_count_name);
            tv_customer_count_money = (TextView) itemView.findViewById(R.id.tv_customer_count_money);
            tv_customer_count_data = (TextView) itemView.findViewById(R.id.tv_customer_count_data);
            tv_customer_count_status = (TextView) itemView.findViewById(R.id.tv_customer_count_status);
        }
    }
}
