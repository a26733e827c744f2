/*
 * Drives the pay/login activity page under Robolectric against local StubServers and checks its
 * dialog flows. These cover the sign-in path ending in a licence refusal, the dialog chosen for
 * each user state, the update dialog's install hand-off and the update check's APK download. The
 * servers start once when the class loads. useStandIns stores their addresses in AppAdapter, and
 * licenceLoader wires a real LinkManager to the page. Page, RecordingLoader, waitFor, useStandIns
 * and licenceLoader are reused by the dialog tests. The UsrInfo and HostUtil singletons are
 * released after each test.
 */
package com.dream.paylogin.acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.dialogs.UpdateDialog;
import com.dream.paylogin.dialogs.PayInputCardDialog;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.session.LinkManager;
import com.rendara.utils.Utils;
import java.nio.file.Files;
import java.util.concurrent.Future;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PayLoginActPageTest {
    /** The app's activities subclass the page and name their loader in createLoader. */
    public static class Page extends PayLoginActPage {
        /**
         * Holds each message as "SimpleName: text". Other tests compare against exactly this form.
         */
        public final List<String> messages = new ArrayList<>();

        /**
         * Left empty so building the activity creates no loader. Each test assigns page.actCls
         * itself.
         */
        @Override
        public void createLoader() {
        }

        @Override
        public void onPayMessage(Class<?> cls, String msg) {
            messages.add(cls.getSimpleName() + ": " + msg);
        }
    }

    /** Runs the main looper until the condition holds (answers come from worker threads). */
    public static boolean waitFor(java.util.function.BooleanSupplier done) {
        // Work posted from worker threads reaches the page only when the main looper is idled. The
        // loop therefore sleeps 50 ms, idles, and re-checks. It returns false once 60 s pass, and
        // callers assert that result. A condition that already holds returns true at once.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            android.os.SystemClock.sleep(50);
            idle();
        }
        return true;
    }

    /** Records the sign-ins the page asks for instead of running them. */
    public static class RecordingLoader extends LinkManager {
        public final List<String> calls = new ArrayList<>();

        @Override
        public synchronized boolean startInitTask(String id, String ps, boolean ct, boolean reset) {
            // Records id, password and the third flag; the reset flag is not part of the entry.
            // Tests tell a register call from a login call by the "/false" or "/true" ending.
            calls.add(id + "/" + ps + "/" + ct);
            return false;
        }

        @Override
        public synchronized void pay(android.content.Context context, String cardSn, String cardPwd) {
            // Only records the card, so no answer ever arrives. A submitted dialog therefore stays
            // in its sent state.
            calls.add("pay " + cardSn + "/" + cardPwd);
        }
    }

    /** The stand-in servers on this machine, started once for the paylogin tests. */
    public static final StubServers SERVERS = startServers();
    /**
     * The licence address is the servers' API URL, while the map hosts use their plain URL.
     */
    public static final String LICENCE_API = SERVERS.apiUrl();
    public static final String MAP_API = SERVERS.url();
    private Page page;

    @Before
    public void setUp() {
        // Runs before the activity is built, so anything the page reads during setup already finds
        // the local addresses.
        useStandIns(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    @After
    public void tearDown() {
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
    }

    private static StubServers startServers() {
        try {
            return new StubServers(new File("stubs/data"), null).start(0, -1);
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a start failure is rethrown
            // unchecked and fails class loading.
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Robolectric leaves posted tasks queued until the main looper is idled. This runs
        // everything pending, such as dialogs shown via post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loader of the app's activities, pointed at the licence stand-in; a failure shows the act dialog (msg 18). */
    /** Points the net tools and the map API hosts at the stand-ins on this machine. */
    public static void useStandIns(Application app) {
        AppAdapter.Ins().init(app);
        // The DNS server setting is saved before initNetTools runs, so the net tools are set up
        // with the loopback address.
        AppAdapter.Ins().saveStr(app.getString(com.rendara.R.string.http_dns_server), "127.0.0.1");
        OKHttpUtils.getIns().initNetTools(app);
        // All three API host keys point at the same local server.
        for (int key : new int[]{R.string.pay_api_host, R.string.transfer_api_host, R.string.paylogin_api_host}) {
            AppAdapter.Ins().saveStr(app.getString(key), MAP_API);
        }
    }

    public static LinkManager licenceLoader(Page page) {
        Application app = RuntimeEnvironment.getApplication();
        AppAdapter.Ins().saveStr(app.getString(com.rendara.R.string.ping_dns_host), "127.0.0.1");
        AppAdapter.Ins().saveStr(app.getString(com.rendara.R.string.ftp_log_host), "127.0.0.1");
        AppAdapter.Ins().saveStr("pub_ip_url", LICENCE_API);
        LinkManager loader = new LinkManager();
        // The app id "9999" reappears in the update path the servers are asked for (see the
        // update-check test).
        loader.init(app, LICENCE_API, "9999", "key", "google", "conf", "vod", "/vod", "com.dreamvod.cr.fileprovider",
                "tag", true, 0);
        // The failure callback arrives off the main thread. It keeps the base behaviour and then
        // posts showActDialog to the UI thread, which is how a refusal becomes a visible dialog.
        loader.addActListener(new PayLoginActPage.AbsActListener(page) {
            @Override
            public void onFailed() {
                super.onFailed();
                page.runOnUiThread(page::showActDialog);
            }
        });
        // From here on, the page's sign-in and pay calls go through this loader.
        page.actCls = loader;
        return loader;
    }

    @Test
    public void signInDialogsSendTheLoginAndShowTheLicenceRefusal() {
        licenceLoader(page);
        page.showPayRegTipsDialog();
        // Walks the chain: tips dialog, its login button, the select dialog's first item, then the
        // login form.
        page.payRegTipsDialog.findViewById(R.id.pay_reg_tips_login_v).performClick();
        page.payLoginSelDialog.findViewById(R.id.pay_login_sel_1_v).performClick();
        ((EditText) page.payLoginOpDialog.findViewById(R.id.pay_login_op_dev_id_edit_v)).setText("user1");
        ((EditText) page.payLoginOpDialog.findViewById(R.id.pay_login_op_dev_ps_edit_v)).setText("123456");
        page.payLoginOpDialog.findViewById(R.id.pay_login_op_ok_v).performClick();

        // The answer comes from a worker thread, so the test waits for the refusal dialog rather
        // than checking at once.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertFalse(UsrInfo.Ins().isLoginOK());
        assertEquals("user1", UsrInfo.Ins().getInfo("REG_ID"));
        // the stand-in answers an expired account (-3): the code reports the login as known, then offers the recharge
        assertEquals(-3, UsrInfo.Ins().getState());
        // Exactly one message is expected: the login form's success note, sent before the refusal
        // is shown.
        assertEquals("[PayLoginOpDialog: " + page.getString(R.string.pay_login_ok) + "]", page.messages.toString());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UsrInfo.Ins().getErrTips(), shadowOf(refusal).getMessage().toString());

        // the tips dialog's other way: registration (auto or by hand)
        page.showPayRegTipsDialog();
        page.payRegTipsDialog.findViewById(R.id.pay_reg_tips_reg_v).performClick();
        // Which registration dialog opens depends on the path taken, so either one counts.
        assertTrue(page.payRegSelDialog != null || page.payRegOpDialog != null);
    }

    @Test
    public void showActDialogOpensTheDialogOfEachState() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setErrTipsHead("head");
        usr.setErrTips("expired");

        // -3 expired: the tips dialog offers the card recharge
        usr.setState(-3);
        // The tips dialog shows only the tips, without the head; compare the default case below.
        page.showActDialog();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("expired", shadowOf(tips).getMessage().toString());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The card dialog is opened via a posted task, so the looper is idled before checking.
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayInputCardDialog);
        // Closes every dialog so later cases are not confused by the card dialog.
        page.hidePayAllDialog();

        // -5 info error / -8 exists: register or log in with the MAC, without a dialog
        RecordingLoader loader = new RecordingLoader();
        page.actCls = loader;
        usr.setState(-5);
        page.showActDialog();
        usr.setState(-8);
        page.showActDialog();
        assertEquals(2, loader.calls.size());
        assertTrue(loader.calls.get(0).endsWith("/false"));
        assertTrue(loader.calls.get(1).endsWith("/true"));
        // The id passed for registration contains no ':' characters.
        assertFalse(loader.calls.get(0).contains(":"));

        // -9 logged in elsewhere: the error tips dialog, whose OK goes back to the select dialog
        usr.setState(-9);
        usr.setErrTips("elsewhere");
        page.showActDialog();
        assertNotNull(page.payLoginErrTipsDialog);
        TextView text = page.payLoginErrTipsDialog.findViewById(R.id.pay_login_err_tips_text_v);
        assertEquals("elsewhere", text.getText().toString());
        page.payLoginErrTipsDialog.findViewById(R.id.pay_login_err_tips_ok_v).performClick();
        // Clicking OK must have opened the select dialog.
        assertNotNull(page.payLoginSelDialog);

        // any other state: the default dialog with the head and the tips, Cancel only
        usr.setState(-6);
        usr.setErrTips("refused");
        page.showActDialog();
        AlertDialog def = ShadowAlertDialog.getLatestAlertDialog();
        // The default dialog joins head and tips with a newline, for example "head\nrefused".
        assertEquals("head\nrefused", shadowOf(def).getMessage().toString());
        assertEquals(View.GONE, def.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void updateDialogAfterDownloadHandsInstallToSystem() throws Exception {
        File apk = new File(page.getFilesDir(), "update.apk");
        // Accepts an existing file, so a leftover APK does not fail the test.
        assertTrue(apk.createNewFile() || apk.exists());
        // The provider string set here must match the authority checked in the install intent
        // below.
        UsrInfo.Ins().setProviderStr("com.dreamvod.cr.fileprovider");
        new PayLoginActPage.AbsActListener(page).onUpdate(apk, "new notes");
        // The update dialog is shown via the main looper, so idle before reading it.
        idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new notes", ((TextView) dialog.findViewById(R.id.updateDes)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is a content URI from the file provider, not a file path.
        assertEquals("com.dreamvod.cr.fileprovider", install.getData().getAuthority());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCheckDownloadsTheNewerApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses its own server instance so its request log starts empty and the first-request check
        // below holds.
        StubServers servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        try {
            servers.pointApp(app);
            LinkManager loader = new LinkManager();
            loader.init(app, "https://vod-api.example/api/app", "9999", "forcetv", "google", "conf", "", "",
                    "com.dreamvod.cr.fileprovider", "vod", true, 16166161);
            // after a sign-in the data hosts are known
            HostUtil.Ins().release();
            // Re-initialises the host utility with the loader's base URL, as a completed sign-in
            // would.
            HostUtil.Ins().init(app, "https://vod-api.example/api/app");

            loader.addActListener(new PayLoginActPage.AbsActListener(page));
            page.scanConfig(loader);
            Future<?> download = null;
            // The download future appears under the package name once scanConfig has read
            // update.json. The loop polls it for up to 100 × 100 ms.
            for (int i = 0; i < 100 && (download = loader.updateFutures.get(app.getPackageName())) == null; i++) {
                Thread.sleep(100);
            }
            // Blocks until the download finishes. A failed download is rethrown here as an
            // ExecutionException.
            download.get();

            // update.json names version 2 of this package (version 1): its APK is fetched into the app's folder
            File apk = new File(Utils.getRootPath(app), "peach-2.apk");
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/static/apk/peach-2.apk").toPath()),
                    Files.readAllBytes(apk.toPath()));
            // the downloaded APK is version 2: the update dialog offers it
            idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("GET /static/ug2ydw78/9999/update.json", servers.requests.get(0));
            assertTrue(servers.requests.contains("GET /static/apk/peach-2.apk"));
        } finally {
            // Stopped in finally so a failed assertion does not leave this instance running.
            servers.stop();
        }
    }
}
