/*
 * Drives MainActivity for a signed-in account and checks three things: the session is restored on
 * launch, logout ends it, and the push and version checks run at startup. Each test first sets a
 * static flag, either MiPush.started or Constant.ISNEW. These statics outlive one activity, and
 * the assertions poll them with waitFor until the background work has changed them.
 */
package com.ds.scorpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ds.scorpio.activity.EntryActivity;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.FileUtil;
import com.justalk.cloud.juspush.MiPush;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

    /**
     * Stores the session for the given id, type and mobile, then builds MainActivity through
     * setup. setup runs create, start and resume, so the launch-time work has already begun when
     * this returns.
     */
    private MainActivity openMain(String userId, String userType, String mobile) {
        session(userId, userType, mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aRelaunchRestoresTheSessionAndLogOutEndsIt() throws Exception {
        // Resets the static flag first. A previous test may have left it true, which would let the
        // later waitFor pass at once.
        MiPush.started = false;
        MainActivity main = openMain("3", "1", "13800000003");
        assertTrue(app.isLogin());
        assertEquals("3", ServerApi.USER_ID);
        assertEquals("13800000003", ServerApi.USER_PHONE);
        waitFor(() -> MiPush.started);
        // The logout button only asks for confirmation. The positive button of that support
        // AlertDialog carries out the logout.
        main.findViewById(R.id.btn_item_setting_back).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so this waits until account 3 is offline on the server
        // and the push flag is cleared before checking the session and preferences.
        waitFor(() -> !server.isOnline(3) && !MiPush.started);
        assertNull(ServerApi.USER_ID);
        assertNull(app.getSharedPreferences(Constant.FILE_NAME, 0).getString("userId", null));
        assertEquals(EntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theCallServiceLoginPutsTheAccountOnline() {
        MiPush.started = false;
        openMain("4", "1", "13800000004");
        waitFor(() -> server.isOnline(4));
        assertTrue(MiPush.started);
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichRefusesAForeignPackage() {
        // The server now reports 1.1, which is newer than the 1.0 the app reports, so launching
        // should offer the update dialog.
        server.setLatestVersion("1.1");
        openMain("2", "0", "13900000002");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        // In this dialog the negative button starts the download. After the main looper idles, the
        // latest dialog is the download's ProgressDialog.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog closes when the download ends. A positive max shows a size was
        // known, yet no APK file is left afterwards.
        waitFor(() -> !progress.isShowing());
        assertTrue(((ProgressDialog) progress).getMax() > 0);
        assertFalse(FileUtil.loadApkFile().exists());
    }

    @Test
    public void theCurrentVersionOffersNothing() {
        // Sets ISNEW to a nonzero value so the wait below passes only after the launch-time check
        // has written 0. By then no dialog should have appeared.
        Constant.ISNEW = 2;
        openMain("2", "0", "13900000002");
        waitFor(() -> Constant.ISNEW == 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
