/**
 * Stand-in for the JusTalk cloud SDK's login delegate: accepts any non-empty app key, and runs
 * the login handshake locally (login asks the app for an auth code through mtcAuthRequire with a
 * fresh nonce, MtcUe.Mtc_UePromptAuthCode finishes it). Callbacks arrive on the main looper.
 */
package com.justalk.cloud.juslogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;

public final class LoginDelegate {

    public interface InitStat {
        void inited();
    }

    public interface Callback {
        void mtcLoginOk();

        void mtcLoginDidFail();

        void mtcLogoutOk();

        void mtcLogouted();

        void mtcAuthRequire(String id, String nonce);
    }

    private static final String TAG = "LoginDelegate";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile Callback sCallback;
    /** True between login() and the auth code that ends it. */
    private static boolean sLoginPending;

    private LoginDelegate() {
    }

    public static int init(Context context, String key) {
        return TextUtils.isEmpty(key) ? 0 : 1;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static void login(final String user, String password, String server) {
        synchronized (LoginDelegate.class) {
            sLoginPending = true;
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        final String nonce = sb.toString();
        Log.d(TAG, "login " + user + " at " + server);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Callback callback = sCallback;
                if (callback != null) {
                    callback.mtcAuthRequire(user, nonce);
                }
            }
        });
    }

    public static void logout() {
        synchronized (LoginDelegate.class) {
            sLoginPending = false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Callback callback = sCallback;
                if (callback != null) {
                    callback.mtcLogoutOk();
                }
            }
        });
    }

    /** Called by MtcUe.Mtc_UePromptAuthCode: ends the pending login (ignored if there is none). */
    public static void finishLogin(String authCode) {
        synchronized (LoginDelegate.class) {
            if (!sLoginPending) {
                Log.w(TAG, "auth code without a pending login, ignored");
                return;
            }
            sLoginPending = false;
        }
        final boolean ok = !TextUtils.isEmpty(authCode);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Callback callback = sCallback;
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.mtcLoginOk();
                } else {
                    callback.mtcLoginDidFail();
                }
            }
        });
    }
}
