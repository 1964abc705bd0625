package com.ds.scorpio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
