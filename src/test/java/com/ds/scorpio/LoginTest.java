/*
 * Drives the login screen against the server that AppTest starts. A mobile number asks for a code,
 * the code the server recorded is typed back and a role is picked. The result is then checked on
 * the main screen and in the saved session. Waits run the main looper until a condition holds,
 * because replies arrive on network threads.
 */
package com.ds.scorpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ds.scorpio.activity.EntryActivity;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.adapter.ServiceListAdapter;
import com.ds.scorpio.adapter.ServiceProblemAdapter;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    private EntryActivity entry;

    @Before
    public void openLogin() {
        // Each test gets a fresh login screen; JUnit runs AppTest's @Before first, so the server
        // and the cleared session already exist.
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) entry.findViewById(id)).setText(text);
    }

    private void askCode(String mobile) {
        type(R.id.et_mobile, mobile);
        entry.findViewById(R.id.tv_get_code).performClick();
        // Returns only once the server has recorded a code for this number.
        waitFor(() -> server.lastCode(mobile) != null);
    }

    private MainActivity logIn(String mobile, boolean staff) throws Exception {
        askCode(mobile);
        type(R.id.et_code, server.lastCode(mobile));
        entry.findViewById(staff ? R.id.rb_staff : R.id.rb_user).performClick();
        entry.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once login succeeds, and the main screen it started is then
        // opened by hand.
        waitFor(() -> entry.isFinishing());
        return (MainActivity) open(nextStarted());
    }

    private RecyclerView.Adapter<?> homeList(MainActivity main) {
        PtrRecyclerView list = (PtrRecyclerView) main.findViewById(R.id.lv_home);
        // The staff question list may stay empty, so its adapter type alone ends the wait, while
        // other lists wait for at least one row.
        waitFor(() -> list.getRefreshableView().getAdapter().getItemCount() > 0
                || list.getRefreshableView().getAdapter() instanceof ServiceProblemAdapter);
        return list.getRefreshableView().getAdapter();
    }

    @Test
    public void aUserLogsInWithTheCodeSentAndSeesTheStaffList() throws Exception {
        MainActivity main = logIn("13900000002", false);
        SharedPreferences session = app.getSharedPreferences(Constant.FILE_NAME, 0);
        // This id, the type and the three staff rows come from the server's own data for this
        // number.
        assertEquals("2", session.getString("userId", null));
        assertEquals("0", session.getString("userType", null));
        RecyclerView.Adapter<?> staff = homeList(main);
        assertTrue(staff instanceof ServiceListAdapter);
        assertEquals(3, staff.getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_select).getVisibility());
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains("求助列表"));
    }

    @Test
    public void staffLogInToTheirQuestions() throws Exception {
        MainActivity main = logIn("13800000003", true);
        assertEquals("1", app.getSharedPreferences(Constant.FILE_NAME, 0).getString("userType", null));
        assertTrue(homeList(main) instanceof ServiceProblemAdapter);
        // Staff see neither the filter nor the right title button.
        assertEquals(View.GONE, main.findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_title_right).getVisibility());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() {
        askCode("13900000002");
        type(R.id.et_code, "0");
        entry.findViewById(R.id.btn_login).performClick();
        // The toast shows the server's own message text, so waiting for it also proves the reply
        // arrived.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(entry.isFinishing());
        assertNull(app.getSharedPreferences(Constant.FILE_NAME, 0).getString("userId", null));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        entry.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_mobile, "13900000002");
        entry.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Idling the looper gives any queued work a chance to run before the checks that no code
        // was sent and no screen was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastCode("13900000002"));
        assertNull(nextStarted());
    }
}
