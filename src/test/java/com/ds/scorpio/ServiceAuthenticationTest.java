/*
 * Robolectric tests for the staff authentication form, opened from the Mine page of account 4,
 * whose profile starts without an avatar, intro or audio. Avatar, gender and audio are each set
 * from a choice sheet. Uploads come from a MediaStore file, the camera or the recorder. Name,
 * place and intro are set on screens started for a result, and those results are handed back by
 * hand. Confirm checks the entries in a fixed order and toasts the first missing one, so each test
 * fills the entries in that order and reads the toast after each step.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.ServiceAuthenticationActivity;
import com.ds.scorpio.utils.ImageTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class ServiceAuthenticationTest extends AppTest {
    /**
     * Bytes that begin with the AMR file header, used as the content of the audio file the picker
     * returns.
     */
    private static final byte[] AMR = "#!AMR\n".getBytes();
    /**
     * The form under test, opened again before each test.
     */
    private ServiceAuthenticationActivity auth;

    /** 陈晓燕 (4), a staff member with no avatar, intro or audio, opens the form from her Mine page's "认证" row. */
    @Before
    public void openFromTheMinePage() throws Exception {
        // Account 4's session is set before MainActivity is built, so its Mine page is the one for
        // that account.
        session("4", "1", "13800000004");
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rl_authentication).performClick();
        auth = (ServiceAuthenticationActivity) open(nextStarted());
    }

    private String confirm() {
        // Returns the latest toast, which is left over from an earlier step if confirm shows none.
        auth.findViewById(R.id.tv_set_confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row, then the choice on the sheet it opens. */
    private void choose(int row, int choice) {
        auth.findViewById(row).performClick();
        // The sheet is the latest popup window, and choice is a view id inside it. The same ids
        // mean different actions on different sheets: on the avatar sheet tv_male opens the camera
        // and tv_female the picker, while on the audio sheet tv_male opens the recorder.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    private Intent started() {
        // Each call takes the next activity started for a result, so calls must follow the order
        // in which the form started them.
        return shadowOf(auth).getNextStartedActivityForResult().intent;
    }

    /** Opens the screen the row starts for a result, acts on it, and hands its result back. */
    private void edit(int row, Consumer<Activity> act) throws Exception {
        // The result is handed back with the same intent the form started, so that Robolectric can
        // match it to the original request code.
        auth.findViewById(row).performClick();
        Intent intent = started();
        Activity screen = open(intent);
        act.accept(screen);
        waitFor(screen::isFinishing);
        shadowOf(auth).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // The title's right button saves the text and finishes the edit screen, which the wait in
        // edit depends on.
        screen.findViewById(R.id.tv_title_right).performClick();
    }

    /** Puts the file into the device's MediaStore and answers the picker just started with its uri. */
    private void pick(Uri collection, String name, String type, byte[] bytes) throws Exception {
        // The row is inserted first so that the resolver returns a uri. The bytes are then written
        // at the path that ImageTools.uri2File gives for that uri, so the form finds a real file
        // when it reads the uri.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        Uri uri = app.getContentResolver().insert(collection, values);
        File file = new File(ImageTools.uri2File(uri, auth));
        // The folders on that path may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Answers the picker that the sheet just started, with RESULT_OK and the uri as data.
        shadowOf(auth).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300 by 400 bitmap compressed to JPEG at quality 90 gives real image bytes for the
        // avatar upload.
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void awaitToast(String text) {
        // Uploads finish asynchronously, so the test keeps checking for the toast instead of
        // reading it once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachEntryIsSavedAndConfirmAsksForTheFirstMissingOneThenOpensTheHomePage() throws Exception {
        // On an empty form, confirm asks for the avatar first.
        assertEquals("请上传头像", confirm());
        choose(R.id.rl_set_img, R.id.tv_female);
        // Takes the picker path, with a JPEG in the images collection.
        pick(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "image/jpeg", photo());
        awaitToast("头像上传成功");
        assertEquals("请填写您的姓名", confirm());
        edit(R.id.rl_set_name, s -> type(s, R.id.et_edit_name, "陈晓燕"));
        assertEquals("请选择您的所在地", confirm());
        edit(R.id.rl_set_address, s -> {
            ListView places = (ListView) s.findViewById(R.id.list_address);
            // The first item is tapped twice, and the shown place then holds two names, one for
            // each tap.
            places.performItemClick(null, 0, 0);
            places.performItemClick(null, 0, 0);
        });
        assertEquals("请用一句话介绍自己", confirm());
        edit(R.id.rl_set_intro, s -> type(s, R.id.et_edit_intro, "擅长路由器和网络设置。"));
        assertEquals("请上传一段自己说话的声音", confirm());
        // Gender uses its own sheet, whose male choice is tv_male2. The row shows the new value
        // once it is saved.
        choose(R.id.rl_set_sex, R.id.tv_male2);
        waitFor(() -> texts(auth.findViewById(R.id.rl_set_sex)).contains("男"));
        choose(R.id.rl_set_audio, R.id.tv_female);
        // The audio comes from the picker, as an AMR file in the audio collection.
        pick(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "memo.amr", "audio/amr", AMR);
        awaitToast("录音上传成功");
        assertTrue(texts(auth.findViewById(R.id.edit_service)).containsAll(asList("陈晓燕", "北京市 北京市", "擅长路由器和网络设置。")));

        // With every entry set, confirm starts MainActivity, and its Mine page then shows the
        // account as authenticated with the new profile.
        confirm();
        MainActivity home = (MainActivity) open(nextStarted());
        waitFor(() -> texts(home.findViewById(R.id.ll_my_info)).contains("已认证"));
        assertTrue(texts(home.findViewById(R.id.ll_my_info)).containsAll(asList("陈晓燕", "性别：男", "北京市 北京市")));
    }

    @Test
    public void aPhotoFromTheCameraUploadsAndACancelledCameraNothing() throws Exception {
        cameraScans();
        choose(R.id.rl_set_img, R.id.tv_male);
        // The camera intent carries EXTRA_OUTPUT, the file the form reads back. The test writes a
        // photo there, as a camera would.
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo());
        // A cancelled result is ignored even though the file now exists, so the avatar is still
        // missing.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("请上传头像", confirm());
        // The same intent with RESULT_OK and no data makes the form upload the file at
        // EXTRA_OUTPUT.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast("头像上传成功");
        assertEquals("请填写您的姓名", confirm());
    }

    @Test
    public void aRecordingNeedsTheStorageCardUploadsAndARecorderThatReturnsNothingLeadsToTheFilePicker() throws Exception {
        // Without mounted external storage, choosing the recorder only shows a toast.
        choose(R.id.rl_set_audio, R.id.tv_male);
        assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(R.id.rl_set_audio, R.id.tv_male);
        Intent recorder = started();
        // The recorder is started by its action string.
        assertEquals("android.provider.MediaStore.RECORD_SOUND", recorder.getAction());
        // A cancelled recorder makes the form start a GET_CONTENT file picker for a result, which
        // the next line consumes.
        shadowOf(auth).receiveResult(recorder, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
        choose(R.id.rl_set_audio, R.id.tv_male);
        // The recorder is started again, and this time it answers RESULT_OK with a MediaStore uri,
        // which the form uploads.
        pick(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "memo.amr", "audio/amr", AMR);
        awaitToast("录音上传成功");
        // The server stored account 4's audio under a name ending in .amr.
        assertTrue(server.audioUrl(4).endsWith(".amr"));
    }
}
