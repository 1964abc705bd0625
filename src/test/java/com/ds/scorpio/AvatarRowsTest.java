/*
 * Checks that five list adapters clear a recycled row's avatar when the new entry has none. Each
 * row is created, given a small bitmap in its avatar view, then bound to a single entry that lacks
 * an avatar, and the view must end with no drawable. The four RecyclerView adapters share one
 * helper, and the ListView-style adapter is driven through getView with the row passed back as
 * convertView.
 */
package com.ds.scorpio;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ds.scorpio.adapter.CallLogStaffAdapter;
import com.ds.scorpio.adapter.CallLogUserAdapter;
import com.ds.scorpio.adapter.CollectionUserAdapter;
import com.ds.scorpio.adapter.HelpLookAdapter;
import com.ds.scorpio.adapter.ServiceProblemListAdapter;
import com.ds.scorpio.bean.CallLogList;
import com.ds.scorpio.bean.CallLogUserList;
import com.ds.scorpio.bean.CollectionUserList;
import com.ds.scorpio.bean.PictureHelpList;
import com.ds.scorpio.bean.problemBean;
import com.ds.scorpio.net.NetworkRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * A row that showed an avatar, bound again to an entry without one, shows none.
 */
public class AvatarRowsTest extends AppTest {

    /** A list of one entry, without an avatar, read as the list screens read the server's JSON. */
    private static <T> List<T> withoutAvatar(Class<T> type) {
        // The JSON holds only talkDuration, so every avatar field of the parsed entry stays null
        // whatever type is asked for; TypeToken.getParameterized builds List of that type at run
        // time.
        return new Gson().fromJson("[{\"talkDuration\":\"未接通\"}]", TypeToken.getParameterized(List.class, type).getType());
    }

    /** The row's avatar view, showing an earlier entry's picture. */
    private static ImageView showing(View row, int avatar) {
        ImageView view = (ImageView) row.findViewById(avatar);
        // The 4x4 bitmap plays the earlier entry's picture, so a bind that leaves the view alone
        // keeps a drawable and fails the check.
        view.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return view;
    }

    private <H extends RecyclerView.ViewHolder> void assertReboundShowsNone(RecyclerView.Adapter<H> adapter, int avatar) {
        // A bare FrameLayout serves as the parent and 0 as the view type.
        H holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView view = showing(holder.itemView, avatar);
        adapter.onBindViewHolder(holder, 0);
        assertNull(view.getDrawable());
    }

    @Test
    public void eachListClearsTheAvatarOfARowBoundToAnEntryWithoutOne() {
        // Every adapter receives the application's network requester along with its data.
        NetworkRequester requester = app.getmNetworkRequester();
        CallLogStaffAdapter staffCalls = new CallLogStaffAdapter();
        staffCalls.setData(withoutAvatar(CallLogUserList.class), requester);
        assertReboundShowsNone(staffCalls, R.id.iv_call_log_avater);
        CallLogUserAdapter userCalls = new CallLogUserAdapter();
        userCalls.setData(withoutAvatar(CallLogList.class), requester);
        assertReboundShowsNone(userCalls, R.id.iv_call_log_avater);
        HelpLookAdapter questions = new HelpLookAdapter();
        questions.setData(withoutAvatar(PictureHelpList.class), requester);
        assertReboundShowsNone(questions, R.id.iv_staffAvatar_picturehelp);
        CollectionUserAdapter collection = new CollectionUserAdapter();
        collection.setData(withoutAvatar(CollectionUserList.class), requester);
        assertReboundShowsNone(collection, R.id.iv_collection_avatar);

        ServiceProblemListAdapter asked = new ServiceProblemListAdapter(app);
        asked.setListDta(withoutAvatar(problemBean.class), requester);
        FrameLayout parent = new FrameLayout(app);
        View row = asked.getView(0, null, parent);
        ImageView view = showing(row, R.id.iv_service_img);
        // Passing the first row back as convertView is this adapter's form of recycling.
        asked.getView(0, row, parent);
        assertNull(view.getDrawable());
    }
}
