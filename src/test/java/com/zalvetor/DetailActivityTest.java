/*
 * Opens DetailActivity under Robolectric with movie 109 read from the database, then checks its
 * text fields, play, pause and seek, the favourite toggle, the saved and resumed position, the
 * intro pop-up, the speed setting and the buffering display. Each test builds the page through
 * open(), which idles the main looper once. Time is then moved on with idle(ms), because player
 * progress, seek results and the hiding of the control bar only happen as the looper's clock
 * advances. Playback starting is awaited by polling with PayLoginActPageTest.waitFor.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.live.media.IjkVideoView;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.MovieBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.time.Duration;

// the detail page of a movie from the catalogue SyncMovieListTask loads, played through the player stand-in
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailActivityTest {
    @Rule
    public final VodHome vod = new VodHome();
    /**
     * Read again before each test; a test may change it before open() puts it in the intent, as
     * the empty-intro test does.
     */
    private MovieBean movie;

    @Before
    public void setUp() {
        // Category 3 is queried and id 109 picked; the failure message lists the servers' requests
        // and the row count, to show whether the catalogue was fetched at all.
        java.util.List<MovieBean> all = DBMgr.Ins().queryMoviesByCid(3);
        movie = all.stream().filter(m -> m.getId() == 109).findFirst().orElseThrow(() -> new AssertionError(vod.servers.requests + " " + all.size()));
    }

    private ActivityController<DetailActivity> open() {
        // The movie goes in as the "data" extra, so changes made to it before open() reach the
        // page.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", movie);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, i).setup();
        // A zero-length idle runs the tasks already due without moving the clock.
        idle(0);
        return c;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due within that
     * span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static IjkVideoView player(DetailActivity a) {
        return a.findViewById(R.id.video_view);
    }

    @Test
    public void showsTheMovieAndPlaysPausesAndSeeks() {
        DetailActivity a = open().get();
        assertEquals("江河源", text(a, R.id.main_title_v));
        // These labels carry a prefix and a newline before their value, so only the ending is
        // matched.
        assertTrue(text(a, R.id.type_v).endsWith("\n纪录片"));
        assertTrue(text(a, R.id.year_v).endsWith("\n2015"));
        assertTrue(text(a, R.id.area_v).endsWith("\n大陆"));
        assertTrue(text(a, R.id.lang_v).endsWith("\n国语"));

        a.findViewById(R.id.play_btn_v).performClick();
        // Waits until the player reports playing and the activity's prepared flag is set, since
        // the seek steps below need a prepared player.
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying() && DetailActivity.isPrepared(a)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_layout).getVisibility());
        a.findViewById(R.id.vod_pause).performClick();
        assertFalse(player(a).isPlaying());
        // forward 15 s from the paused position, then back 15 s (not below 0)
        int at = player(a).getCurrentPosition();
        // The activity's stored position is set to the paused point, so the 15 s steps start from
        // the same place the assert measures from.
        DetailActivity.setCurPlayPosition(a, at);
        a.findViewById(R.id.fast_forward).performClick();
        idle(300);
        // For example, paused at 2000 ms, forward must reach about 17000 ms, give or take 300 ms.
        assertEquals(at + 15000, player(a).getCurrentPosition(), 300);
        a.findViewById(R.id.fast_back).performClick();
        // Two back steps from at+15000 aim at at-15000, which is below zero for any pause point
        // under 15 s, so the assert needs the clamp at 0.
        a.findViewById(R.id.fast_back).performClick();
        idle(300);
        assertEquals(0, player(a).getCurrentPosition(), 300);
    }

    @Test
    public void favouriteTogglesAndThePositionIsSavedAndResumed() {
        ActivityController<DetailActivity> c = open();
        DetailActivity a = c.get();
        View fav = a.findViewById(R.id.main_fav_v);
        assertEquals(a.getString(R.string.fav), text(a, R.id.main_fav_v));
        // Each click flips both the database flag for 109 and the button's text between fav and
        // unfav.
        fav.performClick();
        assertTrue(DBMgr.Ins().queryFavMoviesById(109));
        assertEquals(a.getString(R.string.unfav), text(a, R.id.main_fav_v));
        fav.performClick();
        assertFalse(DBMgr.Ins().queryFavMoviesById(109));

        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        player(a).seekTo(12000);
        a.findViewById(R.id.vod_pause).performClick();
        for (int i = 0; i < 2; i++) { // BACK hides the bar, then leaves the player; then the page is left
            // Sent to the focused view rather than to the activity, so the key passes through the
            // view handling that has focus.
            a.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle(0);
        }
        assertEquals(View.GONE, a.findViewById(R.id.player_layout).getVisibility());
        // Pause and stop store the play progress; the history row found by id and url must then
        // hold about 12000 ms.
        c.pause().stop();
        assertEquals(12000, DBMgr.Ins().queryFavHisBeanById(109, movie.getUrl()).getPlayProgress(), 300);
        // back on the page, the player starts where it stopped
        c.start().resume();
        // The same controller is restarted, so a is still the live activity and play must start
        // from the saved 12000 ms, give or take 500.
        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        assertEquals(12000, player(a).getCurrentPosition(), 500);
    }

    @Test
    public void theIntroOpensInAPopUpAndThePosterIsAskedOfTheVodHost() {
        HostUtil.Ins().init(vod.act, UsrInfo.Ins().getInnerHost()); // the hosts the login's start reads from the settings
        DetailActivity a = open().get();
        // The poster request for 109 must reach the servers; the requests seen so far form the
        // failure message.
        assertTrue(vod.servers.requests.toString(), PayLoginActPageTest.waitFor(() -> vod.servers.requests.contains("GET /static/img/109.jpg")));
        View intro = a.findViewById(R.id.main_info_title_v);
        intro.performClick();
        // The intro click must have opened a pop-up, read here as the latest one Robolectric
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("纪录片简介。", ((TextView) popup.getContentView().findViewById(R.id.movies_details_intro_text_v)).getText().toString());
        popup.dismiss();
        // Once the pop-up is dismissed, focus must be back on the intro view.
        assertTrue(intro.isFocused());
    }

    @Test
    public void anIntroWithNothingAfterItsPrefixOpensEmpty() {
        // The content ends right after its ### separator, so the intro part is empty and the
        // pop-up must show an empty text.
        movie.setContent("2015|170###");
        DetailActivity a = open().get();
        a.findViewById(R.id.main_info_title_v).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("", ((TextView) popup.getContentView().findViewById(R.id.movies_details_intro_text_v)).getText().toString());
    }

    @Test
    public void playsAtTheSetSpeedAndShowsTheTimesInSeconds() {
        // Stored under the key "speed" before the page opens, so the player picks it up when it
        // starts.
        SPUtils.getInstance().put("speed", "2.0X");
        DetailActivity a = open().get();
        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        assertEquals("00:00:30", text(a, R.id.total_time_v)); // the stand-in's 30 s source
        int from = player(a).getCurrentPosition();
        // Three seconds of looper time at 2.0X must move the player on by 6000 ms, within 200.
        idle(3000);
        a.findViewById(R.id.vod_pause).performClick();
        int at = player(a).getCurrentPosition();
        assertEquals(from + 6000, at, 200);
        // A further second lets the time label and seek bar catch up after the pause.
        idle(1000);
        // The current time is shown in whole seconds with a trailing slash: at 6400 ms it reads
        // "00:00:06/".
        assertEquals(String.format("00:00:%02d/", at / 1000), text(a, R.id.cur_time_v));
        // Progress is a percentage with integer division over the 30 s length: 100 * 6400 / 30000
        // gives 21.
        assertEquals(100 * at / 30000, ((android.widget.SeekBar) a.findViewById(R.id.ui_seekbar)).getProgress());
    }

    @Test
    public void theNetSpeedShowsWhileThePlayerBuffers() {
        DetailActivity a = open().get();
        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        idle(8100); // the control bar hides
        // A new InfoListener is called directly with a null player and the buffering-start code.
        new DetailActivity.InfoListener(a).onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // While buffering, the speed label must show a whole number of KB/S, such as "12KB/S".
        assertTrue(PayLoginActPageTest.waitFor(() -> text(a, R.id.net_speed_v).matches("\\d+KB/S")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_v).getVisibility());
        new DetailActivity.InfoListener(a).onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.loading_v).getVisibility());
        // Buffering end must also stop the loader's speed task and leave that field null.
        assertEquals(null, VodLoader.getInstance().netSpeedTask);
        // a stall of 30 s: the stream is loaded again and plays
        player(a).pause();
        // The player is paused first, so it is not playing when the 30 s stall runs out, and the
        // wait below needs the stream to be started again.
        new DetailActivity.InfoListener(a).onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        idle(30000);
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying() && a.findViewById(R.id.loading_v).getVisibility() == View.GONE));
    }
}
