/*
 * RecyclerView adapter for question entries. Each row shows the asker's avatar, user name, ask
 * date, the memo after a fixed prefix, and an answered status in one of two colours. Tapping a row
 * opens ServiceQuestionDetailsActivity with the entry's help id, user id and ask date. setListDta
 * supplies the entries and the NetworkRequester, and getItemCount is zero while the list is null.
 * Each holder attaches its click listener once and reads a position field that every
 * onBindViewHolder call refreshes.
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
import com.ds.scorpio.activity.ServiceQuestionDetailsActivity;
import com.ds.scorpio.bean.problemBean;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class ServiceProblemAdapter extends RecyclerView.Adapter<ServiceProblemAdapter.ViewHodler> {
    private List<problemBean> listdata;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is handed to the holder. The holder uses it both for colour lookups
        // and for starting the details screen.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_problem, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // A null or empty user avatar skips the image request, and the holder's image view is
        // cleared.
        if (listdata.get(position).getUserAvatar() != null && !TextUtils.isEmpty(listdata.get(position).getUserAvatar())) {
            mNetworkRequester.setNetworkImage(listdata.get(position).getUserAvatar(), holder.iv_service_img);
        } else {
            holder.iv_service_img.setImageDrawable(null);
        }
        holder.tv_service_sname.setText(listdata.get(position).getUserName());
        holder.tv_service_stime.setText(listdata.get(position).getAskDate());
        // The memo is shown after a fixed label prefix.
        holder.tv_service_question.setText("问题：" + listdata.get(position).getMemo());
        // isAnswer 0 selects the first label with the shapered colour, and 1 the second label with
        // shapegreen. Any other value sets neither, so the status view keeps whatever text and
        // colour it already had from the layout or an earlier bind of this holder.
        if (listdata.get(position).getIsAnswer() == 0) {
            holder.tv_service_status.setText("未回复");
            holder.tv_service_status.setTextColor(holder.context.getResources().getColor(R.color.shapered));
        } else if (listdata.get(position).getIsAnswer() == 1) {
            holder.tv_service_status.setText("已回复");
            holder.tv_service_status.setTextColor(holder.context.getResources().getColor(R.color.shapegreen));
        }
        // Records the bound index so the click listener looks up this entry.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return (listdata != null && listdata.size() > 0) ? listdata.size() : 0;
    }


    public class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView iv_service_img;
        private TextView tv_service_sname;
        private TextView tv_service_stime;
        private TextView tv_service_question;
        private TextView tv_service_status;
        /**
         * The parent's context, used for colour resources and for the details intent.
         */
        private Context context;
        /**
         * The index last bound to this holder, read by the click listener when a tap happens.
         */
        private int position;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.iv_service_img = (ImageView) itemView.findViewById(R.id.iv_service_img);
            this.tv_service_sname = (TextView) itemView.findViewById(R.id.tv_service_sname);
            this.tv_service_stime = (TextView) itemView.findViewById(R.id.tv_service_stime);
            this.tv_service_question = (TextView) itemView.findViewById(R.id.tv_service_question);
            this.tv_service_status = (TextView) itemView.findViewById(R.id.tv_service_status);
            // The listener is set once per holder on ll_item_details. It reads listdata and
            // position at tap time, so it follows each rebind.
            itemView.findViewById(R.id.ll_item_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceQuestionDetailsActivity.class);
                    // The help id and user id are sent as String extras. An id of 15, for example,
                    // becomes "15", while the ask date is passed as returned by getAskDate.
                    intent.putExtra("pictureHelpId", "" + listdata.get(position).getPictureHelpId());
                    intent.putExtra("userId", "" + listdata.get(position).getUserId());
                    intent.putExtra("time",listdata.get(position).getAskDate());
                    context.startActivity(intent);
                    itemView.setClickable(true);
                }
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Stores both references without copying and does not notify the RecyclerView. The caller must
     * refresh after this call.
     */
    public void setListDta(List<problemBean> listdata, NetworkRequester mNetworkRequester) {
        this.listdata = listdata;
        this.mNetworkRequester = mNetworkRequester;
    }
}
