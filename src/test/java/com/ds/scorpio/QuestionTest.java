/*
 * Robolectric tests for the staff side of picture questions. Each test first posts a question
 * through the server API, from user 2 to staff 1. It then drives the staff home list, the question
 * details screen and the reply screen, and checks them against what the server returns.
 * askQuestion uploads one picture, then confirms the help with the picture ids that the upload
 * returned, so the question exists before any screen opens. staffHome opens MainActivity under
 * staff 1's session, and questions and row read its list once the adapter holds the expected count
 * and the looper has laid the rows out.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ds.scorpio.activity.ImageShower;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.PictureReplyActivity;
import com.ds.scorpio.activity.ServiceQuestionDetailsActivity;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class QuestionTest extends AppTest {

    /** 王小明 (2) asks 李静 (1) a question with a picture, through the server's API as the user's screen does. */
    private void askQuestion(String memo) throws Exception {
        // The upload is a multipart form with one part named imgs, holding a one-byte png body.
        // Its reply carries data.picId, which the next request uses.
        JSONObject up = ask(ServerApi.Api.UPLOAD_PICTURE, "{}", new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("imgs", "q.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1})).build());
        // userId 2 asks staffId 1. pictureIds takes the JSON text of the returned array as it is,
        // so the question links to the picture that was just uploaded.
        ask(ServerApi.Api.CONFIRM_HELP, "{\"userId\":2,\"staffId\":1,\"memo\":\"" + memo + "\",\"pictureIds\":"
                + up.getJSONObject("data").getJSONArray("picId") + "}", null);
    }

    /**
     * Waits until the home list's adapter holds exactly count rows, then returns the inner
     * RecyclerView, so later steps read rows from a loaded list.
     */
    private RecyclerView questions(MainActivity main, int count) {
        RecyclerView list = ((PtrRecyclerView) main.findViewById(R.id.lv_home)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The texts of a row, once the list has been laid out. */
    private static List<String> row(RecyclerView list, int position) {
        // Moves the main looper on 50 ms so the RecyclerView lays out new data before getChildAt
        // reads a child. position is a child index, not an adapter position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return texts(list.getChildAt(position));
    }

    private MainActivity staffHome() {
        // The session is set before MainActivity is built, so its first load already lists the
        // questions addressed to account 1.
        session("1", "1", "13800000001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theStaffHomePageListsTheirQuestionsReloadsOnPullAndOpensOne() throws Exception {
        // The question exists before the activity starts, so the first load already shows one row,
        // marked as not yet replied.
        askQuestion("冰箱不制冷");
        MainActivity main = staffHome();
        RecyclerView list = questions(main, 1);
        assertTrue(row(list, 0).containsAll(asList("王小明", "问题：冰箱不制冷", "未回复")));
        // The second question is posted after the list has loaded, so only the pull-down reload
        // can bring it in, and the count of 2 proves that the reload happened.
        askQuestion("洗衣机漏水");
        pullDown((PtrRecyclerView) main.findViewById(R.id.lv_home));
        questions(main, 2);
        // The newer question comes first, which moves the earlier question to row 1.
        assertTrue(row(list, 0).contains("问题：洗衣机漏水"));
        // Row 1 holds the first question, so the details intent carries pictureHelpId 1 and the
        // asker's userId 2.
        list.getChildAt(1).performClick();
        Intent details = nextStarted();
        assertEquals(ServiceQuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("pictureHelpId"));
        assertEquals("2", details.getStringExtra("userId"));
    }

    @Test
    public void aReplyAnswersTheQuestionAndReloadsTheDetailsAndTheList() throws Exception {
        askQuestion("冰箱不制冷");
        MainActivity main = staffHome();
        RecyclerView list = questions(main, 1);
        assertTrue(row(list, 0).contains("未回复"));
        list.getChildAt(0).performClick();
        Activity details = open(nextStarted());
        View page = details.findViewById(R.id.myscroll_question);
        // The details load asynchronously, so the page is read only once the memo appears in it.
        waitFor(() -> texts(page).contains("冰箱不制冷"));
        assertTrue(texts(page).containsAll(asList("王小明", "性别：男", "上海市 上海市")));
        GridView pictures = (GridView) details.findViewById(R.id.list_iv_answer);
        // Tapping the first picture starts ImageShower with a full URL under the test server's
        // files/picture- path.
        pictures.performItemClick(null, 0, 0);
        Intent shower = nextStarted();
        assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
        assertTrue(shower.getStringExtra("picture").startsWith(server.baseUrl() + "files/picture-"));

        details.findViewById(R.id.tv_reply).performClick();
        // The reply screen is started for a result. The same intent is used later to hand that
        // result back.
        Intent replyIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity reply = open(replyIntent);
        ((EditText) reply.findViewById(R.id.et_reply)).setText("请检查温控器");
        reply.findViewById(R.id.tv_confirm_reply).performClick();
        // Once the server accepts the reply, the reply screen finishes and shows the success
        // toast.
        waitFor(reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities by itself, so the reply screen's
        // result code and intent are delivered to the details screen by hand. That delivery is
        // what makes it reload.
        shadowOf(details).receiveResult(replyIntent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitFor(() -> texts(page).contains("请检查温控器"));
        // An answered question no longer offers the reply button.
        assertFalse(details.findViewById(R.id.tv_reply).isShown());
        // The home list that is still open underneath must also come to show the row as answered.
        waitFor(() -> row(list, 0).contains("已回复"));
    }

    @Test
    public void aReplyIsSentOnlyWhenNotEmptyAndOnlyOnce() throws Exception {
        askQuestion("冰箱不制冷");
        // Both reply screens are opened from the same intent for question 1, without going through
        // the details screen.
        Intent intent = new Intent(app, PictureReplyActivity.class).putExtra("pictureHelpId", "1");
        Activity first = open(intent), second = open(intent);
        // An empty reply is refused on the spot, and the screen stays open.
        first.findViewById(R.id.tv_confirm_reply).performClick();
        assertFalse(first.isFinishing());
        ((EditText) first.findViewById(R.id.et_reply)).setText("请检查温控器");
        ((EditText) second.findViewById(R.id.et_reply)).setText("换个插座试试");
        // The first reply is accepted and finishes its screen.
        first.findViewById(R.id.tv_confirm_reply).performClick();
        waitFor(first::isFinishing);
        // The second screen still holds its own text, but the question is already answered. The
        // refusal comes back as a toast, and the screen stays open.
        second.findViewById(R.id.tv_confirm_reply).performClick();
        waitFor(() -> "该问题已回复".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // The two toasts are the first screen's success and the second screen's refusal.
        assertEquals(2, ShadowToast.shownToastCount()); // none for the empty reply, which was never sent
    }
}
