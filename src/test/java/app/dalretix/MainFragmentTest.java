package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.time.Duration;

import utils.ViewUtils;

import app.util.EventBus;
import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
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

import java.io.File;

import stubserver.StubServers;

// home browse over the catalogue that SyncMovieListTask loads from the stand-in
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainFragmentTest {
    private StubServers servers;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        new VodLoader.SyncMovieListTask(app).run();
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
        servers.stop();
        SPUtils.getInstance().clear(true); // the sync's time, or the next test's sync would be skipped
    }

    private MainFragment open() {
        act.findViewById(R.id.app_01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MainFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static boolean settled(MainFragment f, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        return f.contentAdapter.getItemCount() == count;
    }

    @Test
    public void showsTheKindsAndTheChosenKindsPosters() {
        MainFragment f = open();
        assertTrue("" + f.contentAdapter.getItemCount(), PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        assertEquals("动作片", f.currentKind.getName());
        assertEquals("(1/4)", f.contentPageView.getText().toString());
    }

    private static void key(android.view.View v, int code) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysMoveThroughTheKindsAndTheGridAndBackAtTheFirstColumn() {
        MainFragment f = open();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        // down the kinds: the focus on the second kind loads its posters
        ViewUtils.setFocus(f.kindLeftRoot, true, false);
        f.kindLeftList.getChildAt(1).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("喜剧片", f.currentKind.getName());
        assertTrue(PayLoginActPageTest.waitFor(() -> settled(f, 4) && "隔壁的厨师".equals(f.contentAdapter.getMovieAt(0).getTitle())));
        // right into the grid, then along it: the page line follows
        key(f.kindLeftList.getChildAt(1), KeyEvent.KEYCODE_DPAD_RIGHT);
        f.contentList.getChildAt(2).requestFocus();
        assertEquals("(3/4)", f.contentPageView.getText().toString());
        // left from the first column goes back to the kinds; from another column it stays in the grid
        key(f.contentList.getChildAt(2), KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(f.contentRoot.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        f.contentList.getChildAt(0).requestFocus();
        key(f.contentList.getChildAt(0), KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, f.contentRoot.getDescendantFocusability());
    }
}
