/*
 * Checks that images fetched through Glide carry the app's API key header once the launcher
 * activity has started. setUp starts stub servers for the app and a separate HttpServer for images
 * on a free port; the test registers a poster handler that records request headers, builds the
 * activity, submits a download and pumps the main looper until it completes. tearDown resets the
 * singletons the activity touched and Glide itself, so the next test builds fresh instances.
 */
package com.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.rendara.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zalvetor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import app.util.FragmentStack;
import app.vod.VodLoader;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MGlideModuleTest {
    private StubServers servers;
    private HttpServer images;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        // Port 0 picks a free port, read back later through getAddress; backlog 0 means the system
        // default.
        images = HttpServer.create(new InetSocketAddress(StubServers.HOST, 0), 0);
        images.start();
    }

    @After
    public void tearDown() {
        // never destroy the activity: its execExDestroy ends the process
        VodLoader.getInstance().release(act);
        // The static instances are nulled so the next test builds new ones instead of reusing this
        // activity's state.
        VodLoader.instance = null;
        FragmentStack.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        // Glide keeps a process-wide instance set up through the app's module; tearing it down
        // lets the next test set it up again.
        Glide.tearDown();
        images.stop(0);
        servers.stop();
    }

    @Test
    public void postersAreLoadedWithTheAuthHeaders() throws Exception {
        List<Headers> asked = new CopyOnWriteArrayList<>();
        images.createContext("/poster.png", ex -> {
            // The handler runs on the HttpServer's own thread, hence the CopyOnWriteArrayList read
            // later on the test thread.
            asked.add(ex.getRequestHeaders());
            // Content length 4 matches the four bytes written below, so the downloaded file must
            // be 4 bytes long.
            ex.sendResponseHeaders(200, 4);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[]{1, 2, 3, 4});
            }
        });
        // the launcher activity hands Glide's module its header provider and loads the headers when it starts
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        Future<File> poster = Glide.with(act).downloadOnly()
                .load("http://127.0.0.1:" + images.getAddress().getPort() + "/poster.png").submit();
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so
        // work posted there can run; it stops early once the download is done.
        for (int i = 0; i < 200 && !poster.isDone(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, poster.get().length());
        // Exactly one request reached the image server.
        assertEquals(1, asked.size());
        String key = asked.get(0).getFirst(act.getString(R.string.http_headers_xapikey));
        assertFalse(key == null || key.isEmpty());
        // The header must hold the very key UsrInfo keeps, not merely any non-empty value.
        assertEquals(UsrInfo.Ins().getXak(), key);
    }
}
