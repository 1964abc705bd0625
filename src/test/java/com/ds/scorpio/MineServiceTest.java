/*
 * Checks the staff service-details page: its profile and evaluation texts, and the audio memo
 * control. Each tap on the control toggles its caption between start, pause and resume. A create
 * listener registered before each test records every MediaPlayer the page builds, in creation
 * order. This lets tests inspect a player's state and see that a new one is built after the page
 * is stopped and resumed.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.MineServiceDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MineServiceTest extends AppTest {
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener.
     * Index 0 is the page's first player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** 李静's audio memo plays for a minute; players fail on calls their state does not allow, as a device's do. */
    @Before
    public void recordPlayers() {
        // Registers a 60000 ms duration for account 1's memo URL, so the shadow player can prepare
        // it and report it as playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.audioUrl(1)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    /** The staff member's service page, opened from their Mine page, once loaded. */
    private Activity servicePage(String staffId, String mobile, String name) throws Exception {
        session(staffId, "1", mobile);
        // Clicking the profile row on Mine starts the service page. nextStarted returns that
        // intent, and open builds the activity from it.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_my_info).performClick();
        Activity page = open(nextStarted());
        assertTrue(page instanceof MineServiceDetailsActivity);
        // Profile data arrives asynchronously, so this waits until the scroll view's texts include
        // the staff name before any tap.
        waitFor(() -> texts(page.findViewById(R.id.my_scroll)).contains(name));
        return page;
    }

    private String tap(Activity page) {
        page.findViewById(R.id.rl_audio_details).performClick();
        // Idling the main looper runs work the click posted, such as player callbacks, before the
        // caption is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) page.findViewById(R.id.tv_play)).getText().toString();
    }

    @Test
    public void theServicePageShowsTheProfileAndEvaluationsAndItsAudioPlaysPausesAndResumes() throws Exception {
        Activity page = servicePage("1", "13800000001", "李静");
        assertTrue(texts(page.findViewById(R.id.my_scroll)).containsAll(asList("性别：女", " 4.5分", "评论(2)条", "回答很快。")));
        // The first tap starts playback. The caption then offers a pause, and a toast announces
        // the start.
        assertEquals("点击暂停播放", tap(page));
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        // The second tap pauses the same player and the caption offers resume. The third tap
        // resumes it rather than creating a new player.
        assertEquals("点击继续播放", tap(page));
        assertFalse(player.isPlaying());
        assertEquals("点击暂停播放", tap(page));
        assertTrue(player.isPlaying());
    }

    @Test
    public void withoutAnAudioMemoATapOnlySaysSo() throws Exception {
        Activity page = servicePage("3", "13800000003", "张伟");
        // Account 3 has no memo. The caption keeps its start text, the toast says nothing was
        // uploaded, and no player is created.
        assertEquals("点击开始播放", tap(page));
        assertEquals("未上传音频", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }

    @Test
    public void leavingThePageStopsTheAudioAndATapOnReturnPlaysItAnew() throws Exception {
        session("1", "1", "13800000001");
        // Built directly rather than through Mine, so the controller can drive pause, stop,
        // restart and resume itself.
        ActivityController<MineServiceDetailsActivity> page = Robolectric.buildActivity(MineServiceDetailsActivity.class).setup();
        waitFor(() -> texts(page.get().findViewById(R.id.my_scroll)).contains("李静"));
        tap(page.get());
        // Stopping the page resets the caption and releases the player; its shadow state becomes
        // END.
        page.pause().stop();
        assertEquals("点击开始播放", ((TextView) page.get().findViewById(R.id.tv_play)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // After the page returns, a tap builds a second player instead of reusing the released
        // one, and that player plays.
        page.restart().resume();
        assertEquals("点击暂停播放", tap(page.get()));
        assertTrue(players.get(1).isPlaying());
    }
}
