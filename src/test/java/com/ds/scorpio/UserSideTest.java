/*
 * Drives MainActivity and the screens it leads to against the test server. The tests check both
 * the views and, through ask, the data the server stored. Activities are built through controllers
 * so that a test can end their lifecycle. Small helpers read text and rows by id, run the main
 * looper, and write real JPEG files for uploads. Calls are acted out with local broadcasts
 * carrying the call notification names, and the looper clock is moved between the talking and end
 * broadcasts.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ds.scorpio.activity.EvaluationActivity;
import com.ds.scorpio.activity.HelpLookPictureActivity;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.PictureForHelpActivity;
import com.ds.scorpio.activity.ServiceDetailsActivity;
import com.ds.scorpio.activity.UserCollectionActivity;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;
import com.ds.scorpio.view.SexSelectPopupWindow;
import com.justalk.cloud.juscall.MtcCallDelegate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's side (user 2, 王小明): the staff list, a staff member's details, picture help, the help
 * list, the rating after a call and the collection. MainActivity times a call with
 * System.currentTimeMillis, which follows Robolectric's clock only in instrumented classes.
 */
@Config(instrumentedPackages = "com.ds.scorpio.activity")
public class UserSideTest extends AppTest {

    @Before
    public void logIn() {
        // Every test here runs as account 2 on the user side.
        session("2", "0", "13900000002");
    }

    /** Closed after each test, so that no earlier MainActivity hears a later test's calls. */
    private ActivityController<MainActivity> main;

    private MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        // Stays null in tests that never open MainActivity.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private ActivityController<ServiceDetailsActivity> detailsScreen(String staffId) {
        ActivityController<ServiceDetailsActivity> screen = Robolectric.buildActivity(ServiceDetailsActivity.class,
                new Intent(app, ServiceDetailsActivity.class).putExtra("staffId", staffId)).setup();
        // The details load over the network, so the screen counts as ready once the name field has
        // text.
        waitFor(() -> text(screen.get(), R.id.tv_service_name).length() > 0);
        return screen;
    }

    private ServiceDetailsActivity details(String staffId) {
        return detailsScreen(staffId).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Activity activity, int id) {
        // PtrRecyclerView wraps the RecyclerView that holds the rows, which is what the tests
        // count and click.
        return ((PtrRecyclerView) activity.findViewById(id)).getRefreshableView();
    }

    private void idle() {
        // Runs the tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 640 by 480 bitmap encoded as JPEG at quality 90 is written into the file. The
            // stream is closed before the path is returned for the picker or camera result.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    // ---- 1. staff list

    @Test
    public void theStaffListFiltersByGenderAndARowOpensTheDetails() {
        MainActivity main = openMain();
        RecyclerView list = rows(main, R.id.lv_home);
        // There are three staff before any filter is applied.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        idle();
        // texts flattens the whole list, so its first two entries are the first row's name and
        // gender.
        assertEquals(asList("李静", "性别：女"), texts(list).subList(0, 2));
        main.findViewById(R.id.tv_select).performClick();
        SexSelectPopupWindow genders = (SexSelectPopupWindow) shadowOf(app).getLatestPopupWindow();
        // Picking item 2 of the gender sheet reloads the list with two staff and closes the sheet.
        genders.getLv_listView().performItemClick(null, 2, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        assertFalse(genders.isShowing());
        assertTrue(texts(list).containsAll(asList("李静", "陈晓燕")));
        // The click goes to the row's inner ll_item view, not to the row itself. Row 1 after
        // filtering opens staff 4's details.
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent opened = nextStarted();
        assertEquals(ServiceDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("staffId"));
    }

    @Test
    public void aFailedReloadShowsTheErrorViewWhichLoadsAgainWhenTapped() throws Exception {
        MainActivity main = openMain();
        PtrRecyclerView list = (PtrRecyclerView) main.findViewById(R.id.lv_home);
        waitFor(() -> list.getRefreshableView().getAdapter().getItemCount() == 3);
        // HOST is pointed at loopback port 1, and the pull-down reload that follows fails, which
        // swaps the list for the error view.
        ServerApi.HOST = "http://127.0.0.1:1/";
        pullDown(list);
        View error = main.findViewById(R.id.ll_error);
        waitFor(error::isShown);
        assertFalse(list.isShown());
        // HOST is a static field used by every request, so it is restored before tapping the error
        // view retries the load.
        ServerApi.HOST = server.baseUrl();
        error.performClick();
        // A successful retry shows the list again and hides the error view.
        waitFor(list::isShown);
        assertFalse(error.isShown());
    }

    // ---- 2. staff details

    @Test
    public void theDetailsShowProfileAndEvaluationsAndCollectingTogglesThroughTheServer() throws Exception {
        ServiceDetailsActivity details = details("1");
        List<String> shown = texts(details.findViewById(R.id.ll_scrollview));
        assertTrue(shown.containsAll(asList("李静", "性别：女", "4.5")));
        // The two evaluation texts appear in this order on the page.
        assertTrue(shown.indexOf("回答很快。") < shown.indexOf("讲得很清楚，冰箱已经修好了。"));
        // Each tap toggles the collected state on the server. The button text and the toast change
        // only after the server answers.
        details.findViewById(R.id.tv_btn_collect).performClick();
        waitFor(() -> text(details, R.id.tv_btn_collect).equals("点击取消收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tv_btn_collect).performClick();
        waitFor(() -> text(details, R.id.tv_btn_collect).equals("点击收藏"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAudioMemoPlaysPausesResumesAndStopsOnLeavingAndIsMissingForStaffWithout() throws Exception {
        // The memo URL comes from the same API the screen calls, so the media info registered
        // below matches the data source the player receives.
        String memo = ask(ServerApi.Api.SERVICE_DETAILS, "{\"userId\":\"2\",\"staffId\":\"1\"}", null)
                .getJSONObject("data").getJSONObject("staff").getString("audioMemo");
        // The media is 2000 ms long and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, and calls made in an invalid state are emulated
        // as on a real player, so that states can be read afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        ActivityController<ServiceDetailsActivity> screen = detailsScreen("1");
        ServiceDetailsActivity details = screen.get();
        View audio = details.findViewById(R.id.rl_audio);
        audio.performClick();
        // Preparation and the start run on the looper before the state is read.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals("点击暂停播放", text(details, R.id.tv_play_show));
        // Taps alternate between pause and resume on the same player, and the label changes with
        // each one.
        audio.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        assertEquals("点击继续播放", text(details, R.id.tv_play_show));
        audio.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Destroying the screen releases its player, which leaves the player in END.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Staff 3 has no audio, so the tap only shows a toast and creates no second player.
        details("3").findViewById(R.id.rl_audio).performClick();
        assertEquals("未上传音频", ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());
    }

    // ---- 3. picture help

    private PictureForHelpActivity pictureHelp() throws Exception {
        // The help button on staff 1's details starts the question screen, which opens addressed
        // to that staff member.
        details("1").findViewById(R.id.tv_btn_help).performClick();
        return (PictureForHelpActivity) open(nextStarted());
    }

    private void choose(PictureForHelpActivity help, int option) {
        help.findViewById(R.id.tv_btn_select).performClick();
        // On this sheet tv_female starts the multi-picture picker and tv_male the camera, as the
        // tests below show.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    @Test
    public void picturesFromThePickerUploadAndTheQuestionIsSent() throws Exception {
        PictureForHelpActivity help = pictureHelp();
        assertEquals("李静", text(help, R.id.tv_service_name));
        choose(help, R.id.tv_female);
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        // The picker returns the file paths as a string list under select_result. Both files are
        // real JPEGs in the app's external files folder.
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(asList(
                jpeg(new File(app.getExternalFilesDir(null), "a.jpg")), jpeg(new File(app.getExternalFilesDir(null), "b.jpg"))))));
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both pictures uploaded, and the grid holds one entry for each.
        assertEquals(2, ((GridView) help.findViewById(R.id.gv_gridview)).getAdapter().getCount());
        ((EditText) help.findViewById(R.id.et_word_help)).setText("冰箱不制冷");
        help.findViewById(R.id.tv_picture_for_help_save).performClick();
        waitFor(help::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server now holds question 1 with the typed memo and both pictures.
        JSONObject question = ask(ServerApi.Api.QUESTION_DETAILS, "{\"userId\":\"2\",\"pictureHelpId\":\"1\"}", null).getJSONObject("data");
        assertEquals("冰箱不制冷", question.getString("memo"));
        assertEquals(2, question.getJSONArray("pictures").length());
    }

    @Test
    public void withoutPicturesOrTextNothingIsSent() throws Exception {
        cameraScans();
        PictureForHelpActivity help = pictureHelp();
        ((EditText) help.findViewById(R.id.et_word_help)).setText("冰箱不制冷");
        // With text but no picture, this button asks for a picture.
        help.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        choose(help, R.id.tv_male);
        Intent camera = shadowOf(help).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written at the camera's EXTRA_OUTPUT path before the result comes back.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(help).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((GridView) help.findViewById(R.id.gv_gridview)).getAdapter().getCount());
        ((EditText) help.findViewById(R.id.et_word_help)).setText("");
        // With a picture but empty text, saving is refused with a toast. The screen stays open
        // after the looper runs, and the server lists no question for user 2.
        help.findViewById(R.id.tv_picture_for_help_save).performClick();
        assertEquals("请填写您要求助的文字", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(help.isFinishing());
        assertEquals(0, ask(ServerApi.Api.LIST_PICTURE_HELP, "{\"userId\":\"2\"}", null).getJSONArray("data").length());

        // With the server stopped, the next camera result cannot upload. The grid ends with no
        // pictures, so saving again asks for a picture.
        server.stop();
        choose(help, R.id.tv_male);
        shadowOf(help).receiveResult(shadowOf(help).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> ((GridView) help.findViewById(R.id.gv_gridview)).getAdapter().getCount() == 0);
        ((EditText) help.findViewById(R.id.et_word_help)).setText("冰箱不制冷");
        help.findViewById(R.id.tv_picture_for_help_save).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    // ---- 4. help list

    @Test
    public void theHelpListShowsTheQuestionsWithStateAnswerAndAnswerTime() throws Exception {
        // Two questions are posted through the API, the first to staff 1 and the second to staff
        // 3. Only question 1 gets a reply.
        ask(ServerApi.Api.CONFIRM_HELP, "{\"userId\":\"2\",\"staffId\":\"1\",\"memo\":\"冰箱不制冷\"}", null);
        ask(ServerApi.Api.CONFIRM_HELP, "{\"userId\":\"2\",\"staffId\":\"3\",\"memo\":\"电脑开不了机\"}", null);
        ask(ServerApi.Api.QUESTION_REPLY, "{\"pictureHelpId\":\"1\",\"content\":\"检查电源\"}", null);
        MainActivity main = openMain();
        main.findViewById(R.id.tv_title_right).performClick();
        HelpLookPictureActivity help = (HelpLookPictureActivity) open(nextStarted());
        RecyclerView list = rows(help, R.id.lv_activity_picture_help);
        // Waits until both rows are laid out, because texts reads the views on screen.
        waitFor(() -> list.getChildCount() == 2);
        List<String> shown = texts(list);
        // The unanswered row fills indexes 0 to 6 of the flattened texts. The answered row starts
        // at 7 and adds a reply time at 14. The newer question comes first.
        assertEquals(asList("张伟", "问题：电脑开不了机", "状态：暂无回复"), asList(shown.get(0), shown.get(5), shown.get(6)));
        assertEquals(asList("李静", "问题：冰箱不制冷", "回复内容：检查电源"), asList(shown.get(7), shown.get(12), shown.get(13)));
        // The reply time is shown as year-month-day followed by hours and minutes.
        assertTrue(shown.get(14).matches("回复时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    // ---- 5. rating after a call

    private Intent call(ServiceDetailsActivity details, long seconds, String end) {
        // Dialing starts the call, and the talking broadcast marks the moment the call time is
        // counted from.
        details.findViewById(R.id.tv_btn_dial).performClick();
        LocalBroadcastManager calls = LocalBroadcastManager.getInstance(app);
        calls.sendBroadcast(new Intent("MtcCallTalkingNotification"));
        idle();
        // The clock moves by the call length, in seconds, between the talking broadcast and the
        // end broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        calls.sendBroadcast(new Intent(end));
        idle();
        // Returns the rating screen the end broadcast started, or null when none was started.
        return nextStarted();
    }

    @Test
    public void aCallOfAMinuteAsksForTheRatingWhichTheDetailsThenShow() throws Exception {
        // MainActivity is opened so that it is present to hear the call broadcasts.
        openMain();
        // A 60 second call asks for a rating, while the shorter-call test shows that 59 seconds
        // does not.
        Intent rating = call(details("3"), 60, "MtcCallDidTermNotification");
        assertEquals("138000000031", MtcCallDelegate.lastNumber);
        assertEquals(EvaluationActivity.class.getName(), rating.getComponent().getClassName());
        EvaluationActivity evaluation = (EvaluationActivity) open(rating);
        assertEquals("张伟", text(evaluation, R.id.tv_service_name));
        // After this rating and comment, staff 3's details show a score of 3.0 and the new comment
        // before the older one.
        evaluation.findViewById(R.id.rl_star2).performClick();
        ((EditText) evaluation.findViewById(R.id.et_evaluation)).setText("没说清楚");
        evaluation.findViewById(R.id.tv_evaluation_confirm).performClick();
        waitFor(evaluation::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        List<String> shown = texts(details("3").findViewById(R.id.ll_scrollview));
        assertTrue(shown.contains("3.0"));
        assertTrue(shown.indexOf("没说清楚") < shown.indexOf("很耐心，就是等了一会儿。"));
    }

    @Test
    public void aShorterCallAsksNothingAndBackSendsTheRatingAsItStands() throws Exception {
        openMain();
        ServiceDetailsActivity details = details("3");
        // A 59 second call starts no rating screen.
        assertNull(call(details, 59, "MtcCallDidTermNotification"));
        // MtcCallTermedNotification leads to the rating just as MtcCallDidTermNotification does,
        // once the call reaches 60 seconds.
        EvaluationActivity evaluation = (EvaluationActivity) open(call(details, 60, "MtcCallTermedNotification"));
        // Back finishes the screen after sending the rating untouched, and staff 3's score still
        // reads 4.5 afterwards.
        evaluation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(evaluation::isFinishing);
        assertEquals("4.5", text(details("3"), R.id.tv_service_score));
    }

    // ---- 6. collection

    @Test
    public void theCollectionListsTheCollectedStaffAndARowOpensTheirDetails() throws Exception {
        MainActivity main = openMain();
        ServiceDetailsActivity details = details("3");
        // Staff 3 is collected first, and the wait makes sure the server has stored it before the
        // collection is opened.
        details.findViewById(R.id.tv_btn_collect).performClick();
        waitFor(() -> text(details, R.id.tv_btn_collect).equals("点击取消收藏"));
        main.findViewById(R.id.rl_my_home_page_collection).performClick();
        UserCollectionActivity collection = (UserCollectionActivity) open(nextStarted());
        RecyclerView list = rows(collection, R.id.lv_call_log);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("张伟"));
        // The click goes to the row's inner item_ll_collection view, which opens staff 3's
        // details.
        list.getChildAt(0).findViewById(R.id.item_ll_collection).performClick();
        assertEquals("3", nextStarted().getStringExtra("staffId"));
    }
}
