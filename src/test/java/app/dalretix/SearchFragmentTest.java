package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.util.EventBus;
import app.vod.VodLoader;

import com.data.db.cls.DBMgr;
import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.zalvetor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServers;

// The online search: results paged from the content stand-in's list.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchFragmentTest {
    private StubServers servers;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // never destroy the activity: its execExDestroy ends the process
        VodLoader.getInstance().release(act);
        VodLoader.instance = null;
        EventBus.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        DBMgr.Ins().release();
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true); // the sync time and search history live on across tests
        servers.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        VodLoader l = VodLoader.getInstance();
        if (l.initKindMoviesFuture != null) l.initKindMoviesFuture.get();
        idle();
        if (l.scanMoviesFuture != null) l.scanMoviesFuture.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void initialsListTheServersMoviesByPage() throws Exception {
        AppAdapter.Ins().saveInt(act.getString(R.string.type_input_key), 3);
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        f.onKeyPressed(f.inputEdit, "X", 23);
        settle();
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /vod/list?letter=X&page=1&number=100"));
        assertEquals(2, f.movieAdapter.itemCount);
        assertEquals(act.getString(R.string.main_page_fmt, 1, 1), f.moviesPageText.getText().toString());
        // paging on past the only page, and back before it, tells the last and the first page
        f.movieItemListener.onItemKey(1, KeyEvent.KEYCODE_DPAD_DOWN);
        settle();
        assertEquals(act.getString(R.string.last_page_tips), tip());
        f.movieItemListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        settle();
        assertEquals(act.getString(R.string.first_page_tips), tip());
        assertEquals(2, f.movieAdapter.itemCount);
    }

    @Test
    public void t9KeyOffersItsLettersAndTheChosenOneSearches() throws Exception {
        AppAdapter.Ins().saveInt(act.getString(R.string.type_input_key), 3);
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        f.onKeyPressed(f.inputEdit, "9\nWXYZ", 8);
        assertTrue(f.t9Popup.popupWindow.isShowing());
        assertEquals("Z", f.t9Popup.t9Views[4].getText().toString());
        assertEquals("", f.inputEdit.getText().toString());
        f.t9Popup.t9Views[2].performClick();
        settle();
        assertEquals("X", f.inputEdit.getText().toString());
        assertFalse(f.t9Popup.popupWindow.isShowing());
        assertEquals(2, f.movieAdapter.itemCount);
    }
}
