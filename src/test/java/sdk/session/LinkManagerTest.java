package sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rendara.R;
import com.rendara.data.PingHelper;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private StubServers servers;
    private File ftpDir;
    private LinkManager mgr;
    // what the listener heard, in order
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostUtil.Ins().release();
        UsrInfo.Ins().release();
        ftpDir = tmp.newFolder("ftp");
    }

    @After
    public void tearDown() {
        if (mgr != null) {
            mgr.stopInitTask(true);
        }
        servers.stop();
    }

    // the stand-ins on loopback (FTP on the app's port 21 when asked), the app pointed at them, a loader started
    private void start(int ftpPort) throws Exception {
        servers = new StubServers(new File("stubs/data"), ftpDir).start(0, ftpPort);
        servers.pointApp(app);
        mgr = new LinkManager();
        mgr.init(app, "https://vod-api.example/api/app", "9999", "forcetv", "google", "conf", "", "",
                "com.dreamvod.cr.fileprovider", "vod", true, 16166161);
        // Each callback appends a short event name; the test thread polls the list while the calls
        // arrive, which is why events is a CopyOnWriteArrayList.
        mgr.addActListener(new OnSimpleActListener() {
            @Override
            public void onFailed() {
                events.add("failed");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onPay(boolean success, String msg) {
                events.add("pay " + success);
            }

            @Override
            public void onFeedBackLogNotify(String tips) {
                // The tips are trimmed so the login test can match the text it builds from the two
                // strings.
                events.add("feedback " + tips.trim());
            }

            @Override
            public void onPubIpAddOver() {
                events.add("pub ip");
            }
        });
    }

    // waits (20 s at most) until the listener has heard the event; gives all it heard
    private List<String> heard(String event) throws InterruptedException {
        // 200 rounds of 100 ms make the 20 s; the list comes back even when the event never
        // arrives, so callers assert on it themselves.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(100);
        }
        return events;
    }

    @Test
    public void loginIsRefusedAsExpiredAndTheLogIsUploaded() throws Exception {
        start(21);
        mgr.startInitTask("user01", "123456", true, true);

        // The upload's event: the feedback string, a space, then the feedback_ok string.
        String uploaded = "feedback " + app.getString(R.string.feedback) + " " + app.getString(R.string.feedback_ok);
        List<String> heard = heard(uploaded);
        assertTrue(heard.toString(), heard.contains(uploaded));
        // failed is heard first, before the upload's feedback.
        assertEquals("failed", heard.get(0));
        assertFalse(heard.contains("success"));
        assertEquals(-3, UsrInfo.Ins().getState());
        assertEquals(app.getString(R.string.login_expire_err_tips), UsrInfo.Ins().getErrTipsHead());
        // Requests are recorded as method, path and, for the api calls, the method tag; 1-1-2 is
        // the login.
        assertTrue(servers.requests.contains("POST /api/app 1-1-2"));
        // <appId>-<SER_ID>-<time>-dream_log.txt; neither the name nor the log holds the password or token
        String[] uploads = ftpDir.list();
        assertEquals(1, uploads.length);
        assertTrue(uploads[0], uploads[0].matches("9999-user01-\\d{14}-dream_log\\.txt"));
        String log = new String(Files.readAllBytes(new File(ftpDir, uploads[0]).toPath()));
        assertTrue(log, log.contains("method=1-1-2") && !log.contains("password") && !log.contains("token"));
    }

    @Test
    public void rechargeIsRefused() throws Exception {
        start(-1);
        // No init task runs here, so HostUtil is initialised straight from UsrInfo's inner host
        // before pay.
        HostUtil.Ins().init(app, UsrInfo.Ins().getInnerHost());
        mgr.pay(app, "12345678", "123456");

        // Comparing the whole list shows "pay false" was the only event.
        assertEquals("[pay false]", heard("pay false").toString());
        assertTrue(servers.requests.contains("POST /api/app 1-1-6"));
    }

    @Test
    public void deadApiHostIsSkippedForTheNext() throws Exception {
        int dead;
        // Binding port 0 and closing the socket gives a free port that nothing listens on, which
        // serves as the dead host.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        start(-1);
        String live = servers.apiUrl();
        // The cached api hosts are separated by semicolons, dead first, so the login has to get
        // past it to reach the live one.
        AppAdapter.Ins().saveStr(app.getString(R.string.cache_api_hosts),
                "http://127.0.0.1:" + dead + "/api/app;" + live + ";");
        mgr.startInitTask("user01", "123456", true, true);

        assertEquals("failed", heard("failed").get(0));
        assertEquals(-3, UsrInfo.Ins().getState());
        assertEquals(live, HostUtil.Ins().getCurApiHost());
        // One login request reached the servers, on the live host, which stays current afterwards.
        assertEquals(1, servers.requests.stream().filter(r -> r.endsWith("1-1-2")).count());
    }

    @Test
    public void netChangeLooksUpThePublicIp() throws Exception {
        start(-1);
        // the first activity started registers the network receiver; a change of network asks the pub_ip_url stand-in
        Robolectric.buildActivity(Activity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(heard("pub ip").contains("pub ip"));
        assertTrue(servers.requests.contains("GET /json/?lang=zh-CN"));
        assertEquals("127.0.0.1", UsrInfo.Ins().getInfo("NET_IP"));
        assertEquals("本机loopback", UsrInfo.Ins().getInfo("NET_ADDR"));
        assertEquals("stand-in", UsrInfo.Ins().getInfo("NET_INFO"));
    }

    @Test
    public void pingTakesTheHostOutOfTheUrl() throws Exception {
        start(-1);
        PingHelper ping = LinkManager.startPing(mgr, servers.apiUrl());
        // the ping's output (or only the host where this box has no ping), once it has ended
        String out = ping.getQueue();
        assertFalse(ping.isRunning());
        assertTrue(out, out.contains("127.0.0.1"));
        assertFalse(out, out.contains("http") || out.contains("/api"));
        // An empty url starts no ping and gives null.
        assertNull(LinkManager.startPing(mgr, ""));

        // released by another thread while getQueue waits for the ping: no output
        PingHelper waiting = new PingHelper();
        // Marked running without a ping started, getQueue waits until release, here from a
        // scheduled thread after 200 ms, and then gives an empty string.
        waiting.setRunning(true);
        Executors.newSingleThreadScheduledExecutor().schedule(waiting::release, 200, TimeUnit.MILLISECONDS);
        assertEquals("", waiting.getQueue());
    }

    @Test
    public void speedMeterReportsUntilStopped() throws Exception {
        start(-1);
        List<String> speeds = new CopyOnWriteArrayList<>();
        mgr.addSpeedListener(speeds::add);
        mgr.startUpdateSpeed();
        // Waits up to 5 s (50 × 100 ms) for two speed reports.
        for (int i = 0; i < 50 && speeds.size() < 2; i++) {
            Thread.sleep(100);
        }
        mgr.stopUpdateSpeed();
        assertEquals(speeds.toString(), 2, speeds.size());
        // A report looks like "512KB/S" or "1.5MB/S".
        assertTrue(speeds.get(1), speeds.get(1).matches("\\d+KB/S|[\\d.]+MB/S"));
        // 1.7 s more with no new report shows stopUpdateSpeed ended the reports.
        Thread.sleep(1700);
        assertEquals(2, speeds.size());
    }
}
