/*
 * Exercises the application's NetworkRequester directly: GET and POST requests for the home page,
 * the two image loaders, and cancellation by URL or all at once. Replies go through a
 * ResponseListener. It appends "label: userName" on success or "label: message" on failure to
 * replies, and each success's avatar URL to avatars. Tests therefore wait on those list sizes or
 * contents, then compare order and text.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.POSTParams;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.SignUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's NetworkRequester against the stand-in server.
 */
public class NetworkRequesterTest extends AppTest {
    /**
     * Every reply in arrival order, tagged with the label given to listener.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Avatar URL of each successful reply, in the same order as the successes in replies.
     */
    private final List<String> avatars = new ArrayList<>();
    private NetworkRequester requester;

    @Before
    public void requester() {
        // Uses the requester the application holds, not a new instance.
        requester = app.getmNetworkRequester();
    }

    /** Notes each reply as "request: name". */
    private NetworkRequester.ResponseListener listener(final String request) {
        return new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject data) {
                // optString returns an empty string for a missing key, so a reply without userName
                // shows as "label: ".
                replies.add(request + ": " + data.optString("userName"));
                avatars.add(data.optString("avatar"));
            }

            @Override
            public void onFailed(String message) {
                replies.add(request + ": " + message);
            }
        };
    }

    /**
     * For example, data("1") gives {"userId":"1"}.
     */
    private static String data(String userId) {
        return "{\"userId\":\"" + userId + "\"}";
    }

    /**
     * The sign is computed over the same JSON text sent as data, so both come from data(userId).
     */
    private static String homePage(String userId) {
        return ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE, new GETParams().put("partner", Constant.PARTNER)
                .put("sign", SignUtil.dataDealWith(data(userId))).put("data", data(userId)));
    }

    @Test
    public void aPostedFormReachesTheServerAsAGetDoes() {
        requester.getRequest(homePage("1"), listener("get"));
        waitFor(() -> replies.size() == 1);
        // The form carries the same partner, sign and data fields. The POST must return the same
        // account as the GET.
        POSTParams form = new POSTParams(app);
        form.put("partner", Constant.PARTNER).put("sign", SignUtil.dataDealWith(data("1"))).put("data", data("1"));
        requester.postRequest(ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE), form, listener("post"));
        waitFor(() -> replies.size() == 2);
        assertEquals(asList("get: 李静", "post: 李静"), replies);
    }

    @Test
    public void theImageLoadersSetTheImageOrTheDefaultOnAnError() {
        requester.getRequest(homePage("1"), listener("home page"));
        waitFor(() -> avatars.size() == 1);
        ImageView avatar = new ImageView(app), missing = new ImageView(app);
        ProgressBar progress = new ProgressBar(app);
        requester.setNetworkImage(avatars.get(0), avatar, progress);
        // The progress bar is visible while the image loads and becomes GONE once it is set.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A URL with no image behind it makes the loader fall back to the given resource.
        requester.setNetworkImage(avatars.get(0) + ".missing", missing, R.mipmap.ic_star_gray, null);
        waitFor(() -> {
            // Each poll idles the main looper for 100 ms so delayed image deliveries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() instanceof BitmapDrawable && missing.getDrawable() != null;
        });
        assertEquals(R.mipmap.ic_star_gray, shadowOf(missing.getDrawable()).getCreatedFromResId());
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(View.GONE, progress.getVisibility());
        // getImageBitMap returns the bitmap shown on the view, and cancelAll must leave it
        // unrecycled.
        assertEquals(shown, requester.getImageBitMap());
        requester.cancelAll();
        assertFalse(shown.isRecycled());
    }

    /**
     * A request for the same URL made after the cancelled one is answered after it would have been.
     */
    @Test
    public void cancelledRequestsAreNeverAnswered() {
        // Cancelled by URL right after sending. The second request for the same URL must still be
        // answered.
        requester.getRequest(homePage("1"), listener("cancelled"));
        requester.cancel(homePage("1"));
        requester.getRequest(homePage("1"), listener("later"));
        // Once the later reply has arrived, the cancelled one would already have been delivered if
        // it were going to be.
        waitFor(() -> replies.contains("later: 李静"));
        requester.getRequest(homePage("3"), listener("cancelled"));
        // cancelAll drops every pending request, here the one for account 3. The final list holds
        // only the two later replies.
        requester.cancelAll();
        requester.getRequest(homePage("3"), listener("later"));
        waitFor(() -> replies.contains("later: 张伟"));
        assertEquals(asList("later: 李静", "later: 张伟"), replies);
    }
}
