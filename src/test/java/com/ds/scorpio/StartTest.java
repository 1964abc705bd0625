/*
 * Robolectric tests for the splash screen. With no network it shows a dialog and starts nothing.
 * Otherwise, after a delay, it starts the login screen or MainActivity depending on whether a
 * session exists. afterSplash pins that delay to within 100 ms: nothing may have started just
 * before it, and one intent must have started just after it.
 */
package com.ds.scorpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ds.scorpio.activity.EntryActivity;
import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTest {

    private Intent afterSplash(long delayMillis) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // For a 3000 ms delay, the looper first runs 2900 ms, during which nothing may start. The
        // remaining 100 ms must then start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis - 100));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return nextStarted();
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndGoesNowhere() {
        // A null active network means the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("没有网络!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Five seconds is past both delays, so any start that was scheduled would already have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    @Test
    public void withoutSessionTheLoginScreenShowsAfterThreeSeconds() throws Exception {
        Activity screen = open(afterSplash(3000));
        assertEquals(EntryActivity.class, screen.getClass());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void withSessionMainShowsAfterTwoSeconds() throws Exception {
        session("2", "0", "13900000002");
        Activity screen = open(afterSplash(2000));
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("首页"));
    }
}
