/*
 * ListView-style adapter for question entries, sharing the row layout of the RecyclerView question
 * list. Each row shows the asker's avatar, user name, ask date, the memo after a fixed prefix, and
 * an answered status, and a tap opens ServiceQuestionDetailsActivity. setListDta supplies the
 * entries and the NetworkRequester, and getCount is zero while the list is null. Rows are reused
 * through a ViewHodler tag. Each getView call sets a new click listener that captures its own
 * position and reads listdata when tapped.
 */
package com.ds.scorpio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.scorpio.R;
import com.ds.scorpio.activity.ServiceQuestionDetailsActivity;
import com.ds.scorpio.bean.problemBean;
import com.ds.scorpio.net.NetworkRequester;

import java.util.List;

public class ServiceProblemListAdapter extends BaseAdapter {
    private Context context;
    private List<problemBean> listdata;
    private NetworkRequester mNetworkRequester;

    /**
     * The stored context supplies colour resources and starts the details activity, while row
     * inflation uses the parent's context.
     */
    public ServiceProblemListAdapter(Context context) {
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
     * Keeps both references as given. Nothing here notifies the list, so the caller must trigger a
     * redraw.
     */
    public void setListDta(List<problemBean> listdata, NetworkRequester mNetworkRequester) {
        this.listdata = listdata;
        this.mNetworkRequester = mNetworkRequester;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            // A fresh row inflates item_service_problem and caches its six child views, including
            // the clickable ll_item_details container. A reused row reads them back from its tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_problem, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_service_img = (ImageView) convertView.findViewById(R.id.iv_service_img);
            viewHodler.tv_service_sname = (TextView) convertView.findViewById(R.id.tv_service_sname);
            viewHodler.tv_service_stime = (TextView) convertView.findViewById(R.id.tv_service_stime);
            viewHodler.tv_service_question = (TextView) convertView.findViewById(R.id.tv_service_question);
            viewHodler.tv_service_status = (TextView) convertView.findViewById(R.id.tv_service_status);
            viewHodler.ll_item_details = (LinearLayout) convertView.findViewById(R.id.ll_item_details);

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // A null or empty user avatar skips the image request, and a recycled row's image view is
        // cleared.
        if (listdata.get(position).getUserAvatar() != null && !TextUtils.isEmpty(listdata.get(position).getUserAvatar())) {
            mNetworkRequester.setNetworkImage(listdata.get(position).getUserAvatar(), viewHodler.iv_service_img);
        } else {
            viewHodler.iv_service_img.setImageDrawable(null);
        }
        viewHodler.tv_service_sname.setText(listdata.get(position).getUserName());
        viewHodler.tv_service_stime.setText(listdata.get(position).getAskDate());
        // The memo is shown after a fixed label prefix.
        viewHodler.tv_service_question.setText("问题：" + listdata.get(position).getMemo());
        // isAnswer 0 gives the first label in shapered and 1 gives the second in shapegreen. Other
        // values change nothing, so a reused row keeps the status text and colour from the entry
        // it showed before.
        if (listdata.get(position).getIsAnswer() == 0) {
            viewHodler.tv_service_status.setText("未回复");
            viewHodler.tv_service_status.setTextColor(context.getResources().getColor(R.color.shapered));
        } else if (listdata.get(position).getIsAnswer() == 1) {
            viewHodler.tv_service_status.setText("已回复");
            viewHodler.tv_service_status.setTextColor(context.getResources().getColor(R.color.shapegreen));
        }
        // Replacing the listener on every call keeps the captured final position in step with the
        // entry drawn in this row.
        viewHodler.ll_item_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceQuestionDetailsActivity.class);
                // The help id and user id travel as String extras, so an id of 15 becomes "15".
                // The ask date is sent under "time" exactly as returned.
                intent.putExtra("pictureHelpId", "" + listdata.get(position).getPictureHelpId());
                intent.putExtra("userId", "" + listdata.get(position).getUserId());
                intent.putExtra("time",listdata.get(position).getAskDate());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views, including the container that receives taps.
     */
    public class ViewHodler {
        private ImageView iv_service_img;
        private TextView tv_service_sname;
        private TextView tv_service_stime;
        private TextView tv_service_question;
        private TextView tv_service_status;
        private LinearLayout ll_item_details;
    }
}
