/*
 * These tests run VodLoader's task classes synchronously through run(). They use the app database
 * and, for network tasks, StubServers on loopback. Afterwards they check the DBMgr tables, the
 * requests the servers logged, and the Bundles sent to a main-looper handler. Tasks that finish on
 * a future, favHisFuture or scanMoviesFuture, are awaited and the looper is idled before loaded is
 * read. tearDown releases DBMgr and stops any servers that standIns started.
 */
package app.vod;

import com.blankj.utilcode.util.SPUtils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.data.db.cls.DBMgr;
import com.dreamvod.cr.peach.R;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import utils.AppMain;
import com.rendara.utils.AppAdapter;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.ActorBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODMovieDetail;
import java.io.File;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VodLoaderTest {

    /**
     * This collects the data Bundle of each message with what == 3, in arrival order. Other
     * messages are ignored.
     */
    private final List<Bundle> loaded = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so its messages are handled only when a test idles
     * that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) loaded.add(msg.getData());
        }
    };

    private StubServers servers;

    @After
    public void tearDown() {
        DBMgr.Ins().release();
        if (servers != null) servers.stop();
    }

    /**
     * The kind's name picks the list to empty: the fav_jl string for favourites, "history" for
     * history. The future is awaited and the looper idled so the reloaded list has arrived. If no
     * message came, get() on the empty list throws IndexOutOfBoundsException.
     */
    private Bundle empty(VodLoader loader, String kindName) throws Exception {
        Context ctx = AppMain.ctx();
        VODKind kind = new VODKind();
        kind.setName(kindName);
        loader.new ClearFavHisTask(ctx, kind, null, false, handler).run();
        loader.favHisFuture.get();
        shadowOf(Looper.getMainLooper()).idle();
        return loaded.get(loaded.size() - 1);
    }

    @Test
    public void emptyingFavouritesOrHistoryResetsOnlyThatListAndReloadsIt() throws Exception {
        Context ctx = AppMain.ctx();
        VodLoader loader = VodLoader.getInstance();
        DBMgr db = DBMgr.Ins();
        // Movie 2 is both a favourite and in the history, so emptying favourites must still leave
        // two history rows.
        db.insertFavMovieById(1, true);
        db.insertFavMovieById(2, true);
        db.insertHisMovieById(2);
        db.insertHisMovieById(3);

        Bundle favs = empty(loader, ctx.getString(R.string.fav_jl));
        assertEquals(0, db.queryFavMovieNum());
        assertEquals(2, db.queryHistoryMovieNum());
        assertEquals(0, favs.getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
        assertEquals(ctx.getString(R.string.fav_history_kind_fmt, ctx.getString(R.string.fav_jl), 0),
                favs.getString(ctx.getString(R.string.kind_info_key)));

        Bundle history = empty(loader, "history");
        assertEquals(0, db.queryHistoryMovieNum());
        assertEquals(0, history.getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
    }

    @Test
    public void saveFavTaskStoresTheFavouriteAndItsRemoval() {
        Context ctx = AppMain.ctx();
        VodLoader loader = VodLoader.getInstance();
        DBMgr db = DBMgr.Ins();
        VODMovie movie = new VODMovie();
        movie.setMid(5);
        movie.setKid(2);
        movie.setPid(1);

        // The task runs with null in several places. Storing true and then false must flip
        // getIsFav as read back from the database.
        new VodLoader.SaveFavTask(loader, ctx, null, movie, true, null).run();
        assertTrue(db.queryVodMovieForOthDB(movie).getIsFav());

        new VodLoader.SaveFavTask(loader, ctx, null, movie, false, null).run();
        assertFalse(db.queryVodMovieForOthDB(movie).getIsFav());
    }

    // the stand-in servers on loopback (stubs/server) and a loader pointed at them
    private VodLoader standIns() throws Exception {
        Context ctx = AppMain.ctx();
        // standIns makes a new VodLoader instead of using the singleton. It keeps the servers in a
        // field so tearDown can stop them.
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(ctx);
        VodLoader loader = new VodLoader();
        loader.init(ctx, "https://vod-api.example/api/app", "9999", "forcetv", "google", "conf", "", "",
                "com.dreamvod.cr.fileprovider", "vod", true, 16166161);
        return loader;
    }

    @Test
    public void syncMovieListFillsTheCatalogueTables() throws Exception {
        standIns();
        // the sync runs at most every 12 h: blankj's SPUtils outlives a test, so forget an earlier run
        SPUtils.getInstance().put("SP_HOME_PLAY_TIME", 0L);
        // One sync fills the movies, the kinds in id order and the actors, all from the single
        // request checked at the end.
        new VodLoader.SyncMovieListTask(AppMain.ctx()).run();

        DBMgr db = DBMgr.Ins();
        List<String> titles = new ArrayList<>();
        for (MovieBean m : db.queryMoviesByCid(3)) titles.add(m.getTitle());
        assertEquals(4, titles.size());
        assertTrue(titles.toString(), titles.contains("江河源"));
        List<String> kinds = new ArrayList<>();
        for (KindBean k : db.getKindBeansAll()) kinds.add(k.getId() + k.getName());
        assertEquals(List.of("1动作片", "2喜剧片", "3纪录片"), kinds);
        // one row per actor named with "year|height###" in the content
        List<ActorBean> actors = db.queryActorBeansByCode(true);
        assertEquals(5, actors.size());
        // indexOf finds the stored actor from a bean that carries only the name, so ActorBean
        // equality cannot depend on the other fields. The year and height come out as the strings
        // "1988" and "178".
        ActorBean wang = actors.get(actors.indexOf(new ActorBean("王远", null, null, null, null)));
        assertEquals("1988", wang.getYear());
        assertEquals("178", wang.getHeight());
        assertEquals(List.of("GET /vod/movies.json"), servers.requests);
    }

    @Test
    public void pagedListTaskFillsTheSearchKindsMoviesAndShowsItsFirstPage() throws Exception {
        Context ctx = AppMain.ctx();
        VodLoader loader = standIns();
        // SearchFragment's initials search: kind -1, search type 2
        VODKind kind = new VODKind();
        kind.setKid(-1);
        kind.setName("X");
        new VodLoader.InitKindMoviesTask(loader, kind, ctx, handler, 2, "").run();

        DBMgr db = DBMgr.Ins();
        List<String> titles = new ArrayList<>();
        for (VODMovie m : db.queryAllVodMoviesForKind(-1)) titles.add(m.getMid() + m.getTitle());
        assertEquals(List.of("104雪线", "108喜从天降"), titles);
        // The search kind counts its own two matches, while m_total_num holds the catalogue's 12,
        // fetched by the second request with number=1.
        assertEquals(2, db.queryVodKind(-1).getTotalMovieNum());
        // the catalogue's total, asked with a page of one
        assertEquals(12, AppAdapter.Ins().getInt(ctx.getString(R.string.m_total_num)));
        assertEquals(List.of("GET /vod/list?letter=X&page=1&number=100", "GET /vod/list?category=&page=1&number=1"),
                servers.requests);

        // The first page is delivered on scanMoviesFuture. Waiting on it and then idling puts its
        // Bundle at index 0 of loaded.
        loader.scanMoviesFuture.get();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle page = loaded.get(0);
        assertEquals(2, page.getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
        assertEquals(ctx.getString(R.string.main_page_fmt, 1, 1), page.getString(ctx.getString(R.string.page_info_key)));
    }

    @Test
    public void detailTaskFillsTheDetailAndEpisodes() throws Exception {
        standIns();
        VODMovie movie = new VODMovie();
        movie.setMid(109);
        movie.setKid(3);
        movie.setPid(1);
        new VodLoader.ScanMovieDetailTask(AppMain.ctx(), movie, handler).run();

        VODMovieDetail detail = DBMgr.Ins().queryVodMovieDetail();
        assertEquals("江河源", detail.getTitle());
        assertEquals(3, detail.getPlayUrlNum());
        movie.setPlayPos(2);
        // Setting playPos to 2 selects the URL that ends in 3.m3u8 among the three stored for
        // movie 109.
        assertEquals("/media/109/3.m3u8", DBMgr.Ins().queryVodMovieUrl(movie).getUrl());
    }

    @Test
    public void noticeIsNotAskedWithoutAToken() throws Exception {
        // UsrInfo and HostUtil are released before and after the test, so login state from another
        // test does not reach this one.
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        VodLoader loader = standIns();
        // the licence stand-in refuses the login: the account comes back expired, with no token
        loader.startInitTask("user01", "123456", true, true);
        // This polls up to 200 times at 100 ms, about 20 s, for state -3. The assert below fails
        // if the state never arrives.
        for (int i = 0; i < 200 && UsrInfo.Ins().getState() != -3; i++) {
            Thread.sleep(100);
        }
        loader.stopInitTask(true);
        assertEquals(-3, UsrInfo.Ins().getState());

        // so the notice after login asks nothing and shows nothing
        new VodLoader.ShowNoticeTask(loader, AppMain.ctx()).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Every logged request is scanned, including the login's, and none may end in "1-1-5".
        // With no toast either, the task did nothing the user could see.
        assertFalse(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.endsWith("1-1-5")));
        assertNull(ShadowToast.getLatestToast());
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
    }
}
