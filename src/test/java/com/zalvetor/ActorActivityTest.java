package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.adapter.ActorAdapter;
import app.dalretix.ActorFragment;
import app.util.EventBus;
import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.ActorBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import listener.ActorActivityRef;
import stubserver.StubServers;

// the actor cards from the catalogue SyncMovieListTask loads, and an actor's movies
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ActorActivityTest {
    private StubServers servers;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new VodLoader.SyncMovieListTask(app).run();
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

    @Test
    public void actorCardsOpenTheActorsMovies() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActorActivity.class).putExtra("data", true);
        ActorActivity a = Robolectric.buildActivity(ActorActivity.class, i).setup().get();
        ActorAdapter cards = ActorActivity.getActorAdapter(a);
        assertEquals(5, cards.getItemCount());
        int wang = -1;
        for (int p = 0; p < cards.getItemCount(); p++) {
            if ("王远".equals(((ActorBean) cards.getItem(p)).getName())) wang = p;
        }
        new ActorActivityRef(a).onItemClick(cards, null, wang);
        shadowOf(Looper.getMainLooper()).idle();
        ActorFragment f = (ActorFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.contentAdapter.getItemCount() == 2));
        Set<String> titles = new HashSet<>();
        for (int p = 0; p < 2; p++) titles.add(f.contentAdapter.getMovieAt(p).getTitle());
        assertEquals(Set.of("长街追影", "雪线"), titles);
    }
}
