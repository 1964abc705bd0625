package com.ds.scorpio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;
import com.ds.scorpio.server.StandInServer;
import com.ds.scorpio.utils.SignUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the stand-in server, which each test starts on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected ScorpioApplication app;

    @Before
    public void startServer() {
        server = new StandInServer(0, "1.0", 1);
        server.start();
        ServerApi.HOST = server.baseUrl();
        app = (ScorpioApplication) RuntimeEnvironment.getApplication();
        app.clearLogin();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Saves a session under EntryActivity's keys and relaunches the application, which restores it.
     */
    protected void session(String userId, String userType, String mobile) {
        app.getSharedPreferences(Constant.FILE_NAME, 0).edit().putString("userId", userId)
                .putString("token", "t").putString("isFirstLogin", "0").putString("userType", userType)
                .putString("mobile", mobile).putString("code", "1234").commit();
        app.onCreate();
    }

    /**
     * Runs the main looper until the condition holds; replies arrive from the network threads.
     */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for a second, long enough for an upload to the stand-in to be answered.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the activity the intent names, as Android would.
     */
    protected Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A signed request of the server's protocol, as another client (a user, a staff member) sends
     * it; a form makes it a multipart upload.
     */
    protected JSONObject ask(ServerApi.Api api, String data, RequestBody form) throws Exception {
        Request.Builder request = new Request.Builder().url(ServerApi.returnUrl(api, new GETParams()
                .put("partner", "1000001").put("sign", SignUtil.dataDealWith(data)).put("data", data)));
        if (form != null) {
            request.post(form);
        }
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /**
     * A pull down at the top of the list. The SwipeRefreshLayout calls its listener when its spinner
     * has settled, an animation that ends only when drawn, which Robolectric does not do: call it.
     */
    protected static void pullDown(PtrRecyclerView list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    /**
     * The device's media provider, which a camera intent's file: output is handed to for a scan on
     * target SDK 22: its answer keeps the file. Every album picture it finds is "album.jpg" in the
     * cache folder.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor picture = new MatrixCursor(projection);
            picture.addRow(new Object[]{new File(getContext().getCacheDir(), "album.jpg").getPath()});
            return picture;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static void cameraScans() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The texts shown on the screen, in layout order (an empty EditText gives its hint).
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
