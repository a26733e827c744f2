package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.EventBus;
import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.live.media.IjkVideoView;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.MovieBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubserver.StubServers;

// the detail page of a movie from the catalogue SyncMovieListTask loads, played through the player stand-in
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailActivityTest {
    private StubServers servers;
    private MovieBean movie;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new VodLoader.SyncMovieListTask(app).run();
        java.util.List<MovieBean> all = DBMgr.Ins().queryMoviesByCid(3);
        movie = all.stream().filter(m -> m.getId() == 109).findFirst().orElseThrow(() -> new AssertionError(servers.requests + " " + all.size()));
    }

    @After
    public void tearDown() {
        // never destroy MainActivity: its execExDestroy ends the process
        VodLoader.getInstance().release(home);
        VodLoader.instance = null;
        EventBus.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        DBMgr.Ins().release();
        servers.stop();
        SPUtils.getInstance().clear(true); // the sync's time, or the next test's sync would be skipped
    }

    private ActivityController<DetailActivity> open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", movie);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, i).setup();
        idle(0);
        return c;
    }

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
        assertTrue(text(a, R.id.type_v).endsWith("\n纪录片"));
        assertTrue(text(a, R.id.year_v).endsWith("\n2015"));
        assertTrue(text(a, R.id.area_v).endsWith("\n大陆"));
        assertTrue(text(a, R.id.lang_v).endsWith("\n国语"));

        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying() && DetailActivity.isParpared(a)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_layout).getVisibility());
        a.findViewById(R.id.vod_pause).performClick();
        assertFalse(player(a).isPlaying());
        // forward 15 s from the paused position, then back 15 s (not below 0)
        int at = player(a).getCurrentPosition();
        DetailActivity.setCurPlayPosition(a, at);
        a.findViewById(R.id.fast_forward).performClick();
        idle(300);
        assertEquals(at + 15000, player(a).getCurrentPosition(), 300);
        a.findViewById(R.id.fast_back).performClick();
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
        fav.performClick();
        assertTrue(DBMgr.Ins().queryFavMoviesById(109));
        assertEquals(a.getString(R.string.unfav), text(a, R.id.main_fav_v));
        fav.performClick();
        assertFalse(DBMgr.Ins().queryFavMoviesById(109));

        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        player(a).seekTo(12000);
        a.findViewById(R.id.vod_pause).performClick();
        c.pause().stop();
        assertEquals(12000, DBMgr.Ins().queryFavHisBeanById(109, movie.getUrl()).getPlayProgress(), 300);
        // back on the page, the player starts where it stopped
        c.start().resume();
        a.findViewById(R.id.play_btn_v).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> player(a).isPlaying()));
        assertEquals(12000, player(a).getCurrentPosition(), 500);
    }
}
