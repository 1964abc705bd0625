/*
 * Shows picture-help requests as RecyclerView rows with staff name, gender, address, score,
 * question text and an attached picture, plus the reply state. Labels come from string resources
 * through the holder's context, which is the RecyclerView's context captured when the row was
 * created. isAnswer chooses the reply block: 0 shows a no-reply status and hides the time view,
 * and 1 shows the answer and makes the time view visible with the answer date. setData supplies
 * the list and the NetworkRequester that loads pictures.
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
import com.ds.scorpio.bean.PictureHelpList;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class HelpLookAdapter extends RecyclerView.Adapter<HelpLookAdapter.ViewHodler> {

    private List<PictureHelpList> list;
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_help, null);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        holder.tv_staffName_picturehelp.setText("" + list.get(position).getStaffName());
        // Each label is a resource prefix followed by the raw value, so a null gender shows as the
        // prefix plus "null".
        holder.tv_gender_picturehelp.setText(holder.context.getString(R.string.HelpLookPictureActivity_sex) + list.get(position).getGender());
        holder.tv_staffAddress_picturehelp.setText("" + list.get(position).getStaffAddress());
        // The score sits between two resource strings, prefix then value then suffix, so a score
        // of 4.5 reads as prefix + "4.5" + suffix.
        holder.tv_score_picturehelp.setText(holder.context.getString(R.string.tv_customer_score) + list.get(position).getScore() + holder.context.getString(R.string.HelpLookPictureActivity_score));
        holder.tv_memo_picturehelp.setText(holder.context.getString(R.string.HelpLookPictureActivity_question) + list.get(position).getMemo());
        // Other isAnswer values match neither branch, so the reply text and time view keep what an
        // earlier binding set.
        if (list.get(position).getIsAnswer() == 0) {
            holder.tv_answerDate_picturehelp.setText("状态：暂无回复");
            // Hidden so that a recycled row which showed an answered item does not keep its old
            // time.
            holder.tv_time_picturehelp.setVisibility(View.GONE);

        } else if (list.get(position).getIsAnswer() == 1) {
            holder.tv_answerDate_picturehelp.setText("回复内容：" + list.get(position).getAnswer());
            // Made visible again because the same holder may earlier have bound an unanswered item
            // that hid it.
            holder.tv_time_picturehelp.setVisibility(View.VISIBLE);
            holder.tv_time_picturehelp.setText(holder.context.getString(R.string.HelpLookPictureActivity_time) + list.get(position).getAnswerDate());

        }
        // An empty or missing picture clears the image view instead of loading one.
        if (list.get(position).getPicture() != null&&!TextUtils.isEmpty(list.get(position).getPicture())) {
            mNetworkRequester.setNetworkImage(list.get(position).getPicture(), holder.iv_staffAvatar_picturehelp);
        } else {
            holder.iv_staffAvatar_picturehelp.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    public void setData(List<PictureHelpList> list, NetworkRequester mNetworkRequester) {
        this.list = list;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Stores the context with the views because binding needs it for getString.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView iv_staffAvatar_picturehelp;
        private TextView tv_staffName_picturehelp, tv_gender_picturehelp, tv_staffAddress_picturehelp, tv_score_picturehelp, tv_memo_picturehelp, tv_answerDate_picturehelp, tv_time_picturehelp;
        private Context context;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iv_staffAvatar_picturehelp = (ImageView) itemView.findViewById(R.id.iv_staffAvatar_picturehelp);
            tv_staffName_picturehelp = (TextView) itemView.findViewById(R.id.tv_staffName_picturehelp);
            tv_gender_picturehelp = (TextView) itemView.findViewById(R.id.tv_gender_picturehelp);
            tv_staffAddress_picturehelp = (TextView) itemView.findViewById(R.id.tv_staffAddress_picturehelp);
            tv_score_picturehelp = (TextView) itemView.findViewById(R.id.tv_score_picturehelp);
            tv_memo_picturehelp = (TextView) itemView.findViewById(R.id.tv_memo_picturehelp);
            tv_answerDate_picturehelp = (TextView) itemView.findViewById(R.id.tv_answerDate_picturehelp);
            tv_time_picturehelp = (TextView) itemView.findViewById(R.id.tv_time_picturehelp);

        }
    }
}
