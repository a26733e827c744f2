package com.zalvetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialog.PasscodeDialog;
import app.util.FragmentStack;
import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.Duration;

import stubserver.StubServers;

// The VOD screen tests' shared set-up: the stand-in servers, the home activity, and the catalogue SyncMovieListTask loads.
public final class VodHome extends ExternalResource {
    public StubServers servers;
    public MainActivity act;

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app); // blankj keeps the first test's application, and its display, otherwise
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // run() on this thread, so the catalogue is in the database when before() returns.
        new VodLoader.SyncMovieListTask(app).run();
    }

    // the online screens' loads: the kind's movies (InitKindMoviesTask), then their page (ScanMoviesTask), then the UI
    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        VodLoader l = VodLoader.getInstance();
        // get() blocks until the load ends and rethrows its failure wrapped; null means it was
        // never started.
        if (l.initKindMoviesFuture != null) l.initKindMoviesFuture.get();
        // Idling between the two lets the first load's posted work start the second.
        shadowOf(Looper.getMainLooper()).idle();
        if (l.scanMoviesFuture != null) l.scanMoviesFuture.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // the user at the remote: the passcode typed, touch mode off, the home screen's window focused again
    public void remote() {
        PasscodeDialog ps = (PasscodeDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) ps.inputs[i].setText("1234".substring(i, i + 1));
        // In touch mode D-pad keys do not move focus as on a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        focusWindow(act.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Robolectric moves no window focus (and a window without it drops the keys): give it to the view's window
    public static void focusWindow(View view) {
        ((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callWindowFocusChanged(true);
    }

    // a key of the remote: through the window, which moves the focus where no view takes the key
    public static View dpad(View window, int code) {
        ViewRootImpl root = window.getViewRootImpl();
        // Both down and up are sent, since views may act on either.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Null when no view in the window holds focus.
        return window.getRootView().findFocus();
    }

    @Override
    protected void after() {
        // never destroy the activity: its execExDestroy ends the process
        VodLoader.getInstance().release(act);
        VodLoader.instance = null;
        FragmentStack.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        DBMgr.Ins().release();
        servers.stop();
        // Cleared after the activity's release, which may still write settings.
        SPUtils.getInstance().clear(true); // the sync's time and the search history, or the next test would see them
    }
}
