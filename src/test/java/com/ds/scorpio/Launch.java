package com.ds.scorpio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/**
 * The README's start command: starts the stand-in server, then the app as Android would (the
 * manifest's application, its launcher activity, the splash delay run out), and prints the screen
 * it lands on with its visible texts. Not a test: surefire runs it only when asked by name.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + server.baseUrl());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the clock until no screen has opened for five seconds.
        for (int quiet = 0; quiet < 5; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = nextStarted();
            if (next != null) {
                screen = open(next);
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
