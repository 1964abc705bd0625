/*
 * Exercises the Mine page for staff (type 1) and users (type 0), the screens its rows launch, and
 * the user-page fragment hosted in another activity. Screens started for a result are taken from
 * the shadow activity and built with open. back then feeds their result code and intent to the
 * caller's onActivityResult, as Android would. click, choose, pickPlace and setAvatar chain these
 * steps into whole edits. Camera and album requests are answered by writing a small JPEG where the
 * screen expects it. Most steps wait on toasts or view texts because server replies arrive on
 * other threads.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.scorpio.activity.CallLogActivity;
import com.ds.scorpio.activity.ChangeUserNameActivity;
import com.ds.scorpio.activity.CustomerCertificationActivity;
import com.ds.scorpio.activity.CustomerInformationActivity;
import com.ds.scorpio.activity.EditServiceIntroActivity;
import com.ds.scorpio.activity.FeedBackActivity;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.MineServiceDetailsActivity;
import com.ds.scorpio.activity.UserCollectionActivity;
import com.ds.scorpio.activity.WalletActivity;
import com.ds.scorpio.fragment.MineFragmentUser;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Mine page of both types, the screens its rows open, and the user page beside it.
 */
public class MineTest extends AppTest {

    @Before
    public void mountStorage() {
        // External storage is reported as mounted because the avatar and recording flows read and
        // write files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraScans();
    }

    private MainActivity openMine(String userId, String userType, String mobile, String name) {
        session(userId, userType, mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home_rg_brand switches to the Mine tab. The wait ends once the name loaded from the
        // server is shown, so later assertions see loaded data.
        main.findViewById(R.id.home_rg_brand).performClick();
        waitFor(() -> text(main, R.id.tv_my_home_page_userName).equals(name));
        return main;
    }

    /** Hosts the user page as MainActivity hosts MineFragment, in a plain BaseActivity. */
    private Activity openUserPage(String userId, String userType, String mobile, String name) {
        session(userId, userType, mobile);
        CustomerCertificationActivity host = Robolectric.buildActivity(CustomerCertificationActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the wait polls
        // them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragmentUser.newInstener()).commitNow();
        waitFor(() -> text(host, R.id.tv_my_home_page_userName).equals(name));
        return host;
    }

    /** The texts of those views, joined by spaces. */
    private static String text(Activity screen, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // A space is added only between texts. One id gives its text alone; three give "a b
            // c".
            text.append(text.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        }
        return text.toString();
    }

    private Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper so a start the click posted has happened before nextStarted reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** Clicks the view and opens the screen it starts for a result. */
    private Activity open(Activity caller, int id) throws Exception {
        caller.findViewById(id).performClick();
        // Uses the intent the click recorded as started for a result, so back can later match the
        // result to this request.
        return open(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to its caller. */
    private void back(Activity caller, Activity screen) {
        // A screen sets its result before finishing, so waiting for isFinishing makes the code and
        // intent final. receiveResult finds the request by the screen's own starting intent.
        waitFor(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks the row, then the entry of the bottom popup it shows. */
    private void choose(Activity screen, int row, int entry) {
        screen.findViewById(row).performClick();
        // The row shows a PopupWindow. The application shadow keeps the latest one, whose content
        // view holds the entries.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private void pickPlace(Activity caller, int row, int province, int city) throws Exception {
        Activity places = open(caller, row);
        ListView list = (ListView) places.findViewById(R.id.list_address);
        // Two clicks on the same list: first the province position, then the city position, so the
        // list must show cities after the first click. For example, 1 then 0 picks the first city
        // of the second province. Each position is also passed as the item id.
        list.performItemClick(null, province, province);
        list.performItemClick(null, city, city);
        back(caller, places);
    }

    /** Sets the avatar with the camera (tv_male), which writes the file the screen names, or from the album (tv_female). */
    private void setAvatar(Activity screen, int source) throws Exception {
        choose(screen, R.id.rl_personal_information_avater, source);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The camera intent carries EXTRA_OUTPUT naming the file to write. The album intent has
        // none, so the picture is written to album.jpg in the cache instead.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = output != null ? new File(output.getPath()) : new File(app.getCacheDir(), "album.jpg");
        // A 60x80 RGB JPEG is enough for the screen to decode and upload.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // A camera result carries no data because the file already holds the photo. An album
        // result returns the picker's data URI with item id 1 appended.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                output != null ? null : new Intent().setData(Uri.withAppendedPath(request.intent.getData(), "1")));
        // Success is judged by the upload toast, which appears only after the server has accepted
        // the image.
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Cancels the camera while its file still holds an earlier photo: nothing is uploaded. */
    private void cancelCamera(Activity screen) throws Exception {
        choose(screen, R.id.rl_personal_information_avater, R.id.tv_male);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Puts an earlier photo in the camera file first. That way the cancel is the only thing
        // keeping it from being uploaded.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Clearing toasts makes the zero count below reflect only what follows the cancel.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A document of the downloads provider, whose ids have no "type:" part. */
    private Uri downloadsDocument() {
        // Registers a provider for the downloads authority, so the URI built below is recognised
        // as a document URI. Its id 1234 has no "type:" prefix.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.android.providers.downloads.documents";
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        // DocumentsContract.isDocumentUri accepts an authority only if a provider answers
        // PROVIDER_INTERFACE, so this filter is required.
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(provider.authority, "1234");
    }

    /** Whether the view shows a loaded image; the image loader hands images on after a short delay. */
    private boolean loaded(ImageView view) {
        // Advances the main looper clock by 100 ms on each call so delayed image deliveries run.
        // Callers poll this inside waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** The texts of the list's rows on screen, once the list has loaded. */
    private List<String> rows(Activity screen, int list) {
        // PtrRecyclerView wraps a RecyclerView. Rows are read from the wrapped view once at least
        // one child is laid out.
        RecyclerView view = ((PtrRecyclerView) screen.findViewById(list)).getRefreshableView();
        waitFor(() -> view.getChildCount() > 0);
        return texts(view);
    }

    @Test
    public void staffSeeTheirPageAndEachRowOpensItsScreen() {
        MainActivity main = openMine("1", "1", "13800000001", "李静");
        // Staff rows include score and certification. The six texts are joined by spaces in the
        // order of the ids.
        assertEquals("性别：女 广东省 深圳市 通话时长 17分钟46秒 4.5 已认证 人民币 19.0元", text(main, R.id.tv_my_home_page_sex,
                R.id.tv_my_home_page_address, R.id.tv_my_home_page_time, R.id.tv_my_home_page_score, R.id.tv_my_home_page_isAuth,
                R.id.tv_my_home_page_wallet));
        // The collection row is hidden for staff.
        assertEquals(View.GONE, main.findViewById(R.id.rl_my_home_page_collection).getVisibility());
        int[] rows = {R.id.rl_my_home_page_information, R.id.rl_my_home_page_callLog, R.id.rl_my_home_page_feedback,
                R.id.rl_my_home_page_wallet, R.id.ll_my_info};
        Class<?>[] screens = {CustomerInformationActivity.class, CallLogActivity.class, FeedBackActivity.class,
                WalletActivity.class, MineServiceDetailsActivity.class};
        // Each row's click must start the activity class at the same index in screens.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(main, rows[i]).getComponent().getClassName());
        }
        // Help pages are started with title and url extras, which are joined here for one
        // comparison.
        Intent help = click(main, R.id.item_setting_CustomerUseHelp);
        assertEquals("客服使用帮助 http://api.service.example/app/staffInstruction.html",
                help.getStringExtra("title") + " " + help.getStringExtra("url"));
    }

    @Test
    public void usersSeeTheirPageTheWebPagesAndTheCustomerPhone() throws Exception {
        MainActivity main = openMine("2", "0", "13900000002", "王小明");
        assertEquals("性别：男 上海市 上海市 通话时长 40分钟51秒 人民币 57.0元", text(main, R.id.tv_my_home_page_sex,
                R.id.tv_my_home_page_address, R.id.tv_my_home_page_time, R.id.tv_my_home_page_wallet));
        // Users have no score row, but their collection row is shown and opens
        // UserCollectionActivity.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_home_page_score).getVisibility());
        assertEquals(UserCollectionActivity.class.getName(), click(main, R.id.rl_my_home_page_collection).getComponent().getClassName());
        int[] rows = {R.id.item_setting_UserAgreement, R.id.item_setting_UseHelp, R.id.item_setting_AboutUs};
        String site = "http://api.service.example/app/";
        String[] pages = {"用户协议 " + site + "protocol.html", "用户使用帮助 " + site + "userInstruction.html", "关于我们 " + site + "abouts.html"};
        // Keeps the intent from the loop's last pass, the about page, so that page can be opened
        // afterwards.
        Intent page = null;
        for (int i = 0; i < rows.length; i++) {
            page = click(main, rows[i]);
            assertEquals(pages[i], page.getStringExtra("title") + " " + page.getStringExtra("url"));
        }
        Activity web = open(page);
        assertTrue(texts(web.findViewById(R.id.toolbar)).contains("关于我们"));
        // The web screen shows the title extra in its toolbar and loads exactly the url extra.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(main, R.id.item_setting_CustomerPhone);
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the phone dialog places the call. The dialled number must equal
        // the dialog's message.
        phone.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + shadowOf(phone).getMessage(), call.getDataString());
    }

    @Test
    public void theVersionRowSaysCurrentOffersANewerOneAndReportsFailures() {
        // Sets ISNEW nonzero so the wait below passes only after the launch check has written 0.
        Constant.ISNEW = 2;
        MainActivity main = openMine("2", "0", "13900000002", "王小明");
        waitFor(() -> Constant.ISNEW == 0);
        click(main, R.id.item_setting_Version);
        // With no newer version on the server, a click on the version row only toasts the current
        // version.
        waitFor(() -> "当前已是最新版本,版本号为：1.0".equals(ShadowToast.getTextOfLatestToast()));
        server.setLatestVersion("1.1");
        click(main, R.id.item_setting_Version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowToast.reset();
        // Stopping the server before the download starts makes it fail. The failure toast appears
        // and the progress dialog is dismissed.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // After the failure, a further check still toasts the current-version message even though
        // the server was stopped.
        click(main, R.id.item_setting_Version);
        waitFor(() -> "当前已是最新版本,版本号为：1.0".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserChangesNameGenderAddressAndAvatarAndTheMinePageShowsThem() throws Exception {
        MainActivity main = openMine("2", "0", "13900000002", "王小明");
        // The information screen is opened for a result, so back can return it to Mine later.
        Activity info = open(main, R.id.rl_my_home_page_information);
        waitFor(() -> text(info, R.id.tv_my_personal_information_userName).equals("王小明"));
        Activity name = open(info, R.id.rl_personal_information_userName);
        assertEquals("王小明", text(name, R.id.edt_change_userName));
        ((EditText) name.findViewById(R.id.edt_change_userName)).setText("王晓明");
        // The title-bar button submits the new name, and back hands the result to the information
        // screen.
        name.findViewById(R.id.btn_titlebar).performClick();
        back(info, name);
        // Then gender comes from the popup, the address from the place list, and the avatar from
        // the album.
        choose(info, R.id.rl_personal_information_sex, R.id.tv_female);
        pickPlace(info, R.id.rl_personal_information_address, 1, 0);
        setAvatar(info, R.id.tv_female);
        // The gender change shows only after the server replies, so this waits for it before
        // checking the other fields.
        waitFor(() -> text(info, R.id.tv_my_personal_information_sex).equals("女"));
        assertEquals("王晓明 天津市 天津市", text(info, R.id.tv_my_personal_information_userName, R.id.tv_my_personal_information_address));
        assertTrue(loaded((ImageView) info.findViewById(R.id.user_picture_set)));

        // Finishing the information screen and handing back its result makes Mine show the new
        // name, gender, address and avatar.
        info.finish();
        back(main, info);
        waitFor(() -> text(main, R.id.tv_my_home_page_userName).equals("王晓明")
                && loaded((ImageView) main.findViewById(R.id.iv_my_home_page_avatar)));
        assertEquals("性别：女 天津市 天津市", text(main, R.id.tv_my_home_page_sex, R.id.tv_my_home_page_address));
    }

    @Test
    public void staffChangeIntroAudioAvatarGenderAndAddressAndBecomeCertified() throws Exception {
        MainActivity main = openMine("3", "1", "13800000003", "张伟");
        // The account starts uncertified. The edits below lead the server to report it certified
        // by the time Mine is shown again.
        assertEquals("未认证", text(main, R.id.tv_my_home_page_isAuth));
        Activity info = open(main, R.id.rl_my_home_page_information);
        waitFor(() -> text(info, R.id.tv_my_info_memo).equals("手机和电脑的软件问题都可以问我。"));
        Activity intro = open(info, R.id.rl_edit_memo);
        ((EditText) intro.findViewById(R.id.et_edit_intro)).setText("专修笔记本电脑。");
        intro.findViewById(R.id.tv_title_right).performClick();
        back(info, intro);
        assertEquals("专修笔记本电脑。", text(info, R.id.tv_my_info_memo));

        // The audio row's first entry starts the sound recorder for a result.
        choose(info, R.id.rl_edit_audio, R.id.tv_male);
        ShadowActivity.IntentForResult recorder = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());
        File audio = new File(app.getCacheDir(), "memo.amr");
        // A file holding an AMR header is returned as the recording's URI, and the upload toast
        // confirms it was sent.
        Files.write(audio.toPath(), "#!AMR\n".getBytes());
        shadowOf(info).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        waitFor(() -> "录音上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled camera run uploads nothing; the camera run after it must still upload.
        cancelCamera(info);
        setAvatar(info, R.id.tv_male);
        choose(info, R.id.rl_personal_information_sex, R.id.tv_female);
        pickPlace(info, R.id.rl_personal_information_address, 0, 0);
        waitFor(() -> text(info, R.id.tv_my_personal_information_sex).equals("女"));
        assertEquals("北京市 北京市 专修笔记本电脑。", text(info, R.id.tv_my_personal_information_address, R.id.tv_my_info_memo));

        info.finish();
        back(main, info);
        // Back on Mine, the wait shows that the server now reports the account as certified.
        waitFor(() -> text(main, R.id.tv_my_home_page_isAuth).equals("已认证"));
        assertEquals("性别：女 北京市 北京市", text(main, R.id.tv_my_home_page_sex, R.id.tv_my_home_page_address));
    }

    @Test
    public void anEmptyNameIsRefusedByTheServerAndABlankIntroIsNotSent() throws Exception {
        // These screens are opened directly with intents, without going through Mine.
        session("3", "1", "13800000003");
        Activity name = open(new Intent(app, ChangeUserNameActivity.class).putExtra("userName", "张伟"));
        ((EditText) name.findViewById(R.id.edt_change_userName)).setText("");
        name.findViewById(R.id.btn_titlebar).performClick();
        // The empty name is sent and refused asynchronously, so the toast is awaited. The screen
        // stays open.
        waitFor(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());
        Activity intro = open(new Intent(app, EditServiceIntroActivity.class));
        ((EditText) intro.findViewById(R.id.et_edit_intro)).setText("  ");
        intro.findViewById(R.id.tv_title_right).performClick();
        // The blank intro of spaces is refused at once: the toast is there without waiting, and
        // the screen stays open.
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void theCallLogShowsWhatAUserSpentAndWhatStaffEarned() throws Exception {
        MainActivity main = openMine("2", "0", "13900000002", "王小明");
        // A user's log shows spending. Each row has four texts, so subList(0, 8) covers the first
        // two rows.
        assertEquals(asList("李静", "通话时长：5分钟12秒", "2024-05-10 19:30", "消费：6.0元", "陈晓燕", "未接通", "2024-05-08 21:05", "消费：0.0元"),
                rows(open(click(main, R.id.rl_my_home_page_callLog)), R.id.lv_call_log).subList(0, 8));
        // Switching the session to staff account 4 shows earnings instead of spending for the same
        // kind of call.
        session("4", "1", "13800000004");
        assertEquals(asList("王小明", "未接通", "2024-05-08 21:05", "赚取：0.0元"),
                rows(open(new Intent(app, CallLogActivity.class)), R.id.lv_call_log));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndOtherwiseSentHandedBackAndClosed() throws Exception {
        MainActivity main = openMine("1", "1", "13800000001", "李静");
        Activity feedback = open(click(main, R.id.rl_my_home_page_feedback));
        // An empty submission is refused with a toast and leaves the screen open.
        feedback.findViewById(R.id.btn_callback).performClick();
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.edt_callback)).setText("希望能按地区筛选问题。");
        feedback.findViewById(R.id.btn_callback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // The result intent carries the text under "back", and the server stored it for account 1
        // in the form "id:text".
        assertEquals("希望能按地区筛选问题。", shadowOf(feedback).getResultIntent().getStringExtra("back"));
        assertEquals(asList("1:希望能按地区筛选问题。"), server.feedback(1));
    }

    @Test
    public void theUserPageShowsTheAccountAndOpensCallsSettingsAndWallet() throws Exception {
        Activity page = openUserPage("2", "0", "13900000002", "王小明");
        // The hosted user page shows the same address and wallet texts as Mine does for this
        // account.
        assertEquals("上海市 上海市 人民币 57.0元", text(page, R.id.tv_my_home_page_address, R.id.tv_my_home_page_wallet));
        assertEquals(asList("王小明", "服务时长：5分钟12秒", "2024-05-10 19:30", "赚取：6.0元"),
                rows(open(click(page, R.id.rl_my_home_page_callLog)), R.id.lv_call_log).subList(0, 4));
        assertEquals(asList("通话", "2024-05-10 19:30", "消费6.0元"),
                rows(open(click(page, R.id.rl_my_home_page_wallet)), R.id.lv_customer_count).subList(0, 3));
        // Settings opened from the user page starts the agreement with a url whose path differs
        // from Mine's.
        Intent agreement = click(open(click(page, R.id.rl_my_home_page_setting)), R.id.item_setting_UserAgreement);
        assertEquals("用户协议 http://api.service.example/scorpio/protocol.html",
                agreement.getStringExtra("title") + " " + agreement.getStringExtra("url"));
    }

    @Test
    public void theUserPageAndPersonalInformationShowAndChangeTheSessionsAccount() throws Exception {
        Activity page = openUserPage("3", "1", "13800000003", "张伟");
        Activity info = open(page, R.id.rl_my_home_page_information);
        // The information screen shows the session's phone once it has loaded.
        waitFor(() -> text(info, R.id.tv_my_personal_information_phone).equals("13800000003"));
        choose(info, R.id.rl_personal_information_sex, R.id.tv_female);
        waitFor(() -> text(info, R.id.tv_my_personal_information_sex).equals("女"));
        cancelCamera(info);
        choose(info, R.id.rl_personal_information_avater, R.id.tv_female);
        // An album result naming the downloads document is handed back. Nothing is awaited for it,
        // and the camera upload that follows must still succeed.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(downloadsDocument()));
        setAvatar(info, R.id.tv_male);
        // The title-bar back arrow closes the information screen, and its result is handed to the
        // user page.
        info.findViewById(R.id.iv_titlebar_back).performClick();
        back(page, info);
        waitFor(() -> text(page, R.id.tv_my_home_page_sex).equals("性别：女")
                && loaded((ImageView) page.findViewById(R.id.iv_my_home_page_avatar)));
    }
}
