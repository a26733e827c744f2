/*
 * Feeds LoginParser hand-built server answers and checks what fillUserInfo then leaves in the
 * UsrInfo singleton: the state each server code maps to, the saved client fields and cached
 * answers, the hosts, notice, images and upgrade list, and the token's refresh time. Each case
 * parses a body under "1-1-2" for the login answer or "1-1-3" for the heartbeat, then reads the
 * state back through fill.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginParserTest {
    private Application ctx;
    private UsrInfo usr;
    /**
     * Seconds since the epoch, taken once per test instance; answers carry it as the client's
     * time, and token(now + 3600) is one hour ahead of it.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppAdapter.Ins().init(ctx);
        usr = UsrInfo.Ins();
        usr.setContentTAG("live");
        clear();
    }

    /**
     * Drops the saved id, token and both cached answers and zeroes the expiry, so each case starts
     * logged out.
     */
    private void clear() {
        usr.delInfo("SER_ID");
        usr.delInfo("SER_TOKEN");
        usr.delInfo("SER_DATA_LOGIN");
        usr.delInfo("SER_DATA_HEART");
        usr.setExpire(0);
    }

    /**
     * msg is "m" plus the code, which the refused cases compare with getMsgStr. extra goes inside
     * data right before client and must end with a comma; with "" the body is
     * {"code":0,"msg":"m0","data":{"client":{...}}}.
     */
    private String answer(int code, String token, String extra) {
        return "{\"code\":" + code + ",\"msg\":\"m" + code + "\",\"data\":{" + extra + "\"client\":{\"client_id\":\"ID7\","
                + "\"password\":\"PS7\",\"token\":\"" + token + "\",\"time\":" + now
                + ",\"expire_time\":\"1900000000\",\"duration\":\"30\"}}}";
    }

    /**
     * token(1000) is "a-1000-c-d-e", with the expiry in seconds as the second dash-separated
     * field; the heartbeat case expects a refresh time that follows from it.
     */
    private String token(long expirySec) {
        return "a-" + expirySec + "-c-d-e";
    }

    private int fill(LoginParser p, String body, String tag) {
        p.parse(body, tag);
        p.fillUserInfo(usr);
        return usr.getState();
    }

    @Test
    public void serverCodesMapToStates() {
        // Each of these four codes counts as a success: state -2, login OK, the client fields
        // saved and the whole body cached as the login answer.
        for (int code : new int[]{0, 10012, 10017, 10020}) {
            clear();
            String body = answer(code, token(now + 3600), "");
            assertEquals("code " + code, -2, fill(new LoginParser(ctx), body, "1-1-2"));
            assertTrue(usr.isLoginOK());
            assertEquals("ID7", usr.getInfo("SER_ID"));
            assertEquals("PS7", usr.getInfo("SER_PS"));
            assertEquals(token(now + 3600), usr.getInfo("SER_TOKEN"));
            assertEquals(30, usr.getExpire());
            assertEquals(1900000000L, usr.getExpireTimeStamp());
            assertEquals(body, usr.getInfo("SER_DATA_LOGIN"));
        }

        clear();
        // 10016 gives state -3, not logged in, yet the client id and expiry time are still saved;
        // only the cached answer is left out.
        assertEquals(-3, fill(new LoginParser(ctx), answer(10016, token(now + 3600), ""), "1-1-2"));
        assertFalse(usr.isLoginOK());
        assertEquals("ID7", usr.getInfo("SER_ID"));
        assertEquals(1900000000L, usr.getExpireTimeStamp());
        assertNull(usr.getInfo("SER_DATA_LOGIN"));

        // Pairs of server code and expected state; a refused login saves no client id and keeps
        // the answer's msg as the message.
        int[][] refused = {{10014, -8}, {10015, -5}, {10032, -9}, {10099, -6}};
        for (int[] c : refused) {
            clear();
            assertEquals("code " + c[0], c[1], fill(new LoginParser(ctx), answer(c[0], token(now + 3600), ""), "1-1-2"));
            assertFalse(usr.isLoginOK());
            assertNull(usr.getInfo("SER_ID"));
            assertEquals("m" + c[0], usr.getMsgStr());
        }

        clear();
        // Bodies that are not usable JSON: an empty one gives -4 with "JNULL", an HTML error page
        // gives -7 with its title as the message, and cut-off JSON gives -7 with "JFmtErr".
        assertEquals(-4, fill(new LoginParser(ctx), "", "1-1-2"));
        assertEquals("JNULL", usr.getMsgStr());
        assertEquals(-7, fill(new LoginParser(ctx),
                "<html><head><title>502 Bad Gateway</title></head><body></body></html>", "1-1-2"));
        assertEquals("502 Bad Gateway", usr.getMsgStr());
        assertEquals(-7, fill(new LoginParser(ctx), "{\"code\":0,", "1-1-2"));
        assertEquals("JFmtErr", usr.getMsgStr());
        assertFalse(usr.isLoginOK());
    }

    @Test
    public void heartbeatParsesHostsNoticeImagesUpgradeAndTokenTime() {
        String pkg = ctx.getPackageName();
        // The string ends with a comma, as answer needs for extra.
        String app = "\"app\":{\"contact\":\"c\",\"notice\":{\"live\":[{\"txt\":\"hello\",\"time\":\"5\"}]},"
                + "\"img\":{\"live\":[\"http://127.0.0.1:8081/a.png\"]},"
                + "\"upgrade\":[{\"packagename\":\"" + pkg + "\",\"version\":\"9\",\"url\":\"http://127.0.0.1:8081/p.apk\"},"
                + "{\"packagename\":\"com.not.listed\",\"version\":\"9\",\"url\":\"http://127.0.0.1:8081/x.apk\"}]},"
                + "\"server\":{\"api\":\"/api/app\",\"vod\":\"\",\"hosts\":[{\"type\":\"data\",\"url\":\"http://127.0.0.1:8081\"},"
                + "{\"type\":\"vod\",\"url\":\"http://127.0.0.1:8082\"}]},";
        LoginParser p = new LoginParser(ctx);
        assertEquals(-2, fill(p, answer(0, token(now + 3600), app), "1-1-3"));

        assertEquals("http://127.0.0.1:8081/api/app", HostUtil.Ins().getCurApiHost());
        assertEquals("http://127.0.0.1:8081", HostUtil.Ins().getCurDataHost());
        assertEquals("http://127.0.0.1:8082", HostUtil.Ins().getCurVodHost());

        assertTrue(p.isNoticeChanged());
        assertEquals("hello", p.getNoticeText());
        assertEquals(5000, p.getNoticeDuration());
        assertEquals("hello", AppAdapter.Ins().getStr(ctx.getString(R.string.notice_text)));
        assertTrue(p.isImgChanged());
        assertTrue(AppAdapter.Ins().getSysImgUrls(ctx).contains("http://127.0.0.1:8081/a.png"));

        UpdateApp self = null;
        // The upgrade list keeps the app's own package, at version 9, and leaves out the entry for
        // com.not.listed.
        for (UpdateApp u : p.getUpdateList()) {
            assertFalse("com.not.listed".equals(u.getPackageName()));
            if (pkg.equals(u.getPackageName())) self = u;
        }
        assertEquals("http://127.0.0.1:8081/p.apk", self.getUrl());

        // token 1 h ahead: beat again 2 min before it runs out
        assertFalse(p.isTokenUsable());
        long diff = p.getTimeDiff();
        // Worked numbers: 3600 s ahead less 120 s is 3,480,000 ms; the lower bound allows up to 5
        // s between taking now and parsing.
        assertTrue(String.valueOf(diff), diff <= 3600000 - 120000 && diff > 3600000 - 120000 - 5000);

        // same version as installed: no update; the login answer (1-1-2) leaves the notice alone
        String older = app.replace("\"version\":\"9\"", "\"version\":\"1\"").replace("hello", "bye");
        // Version 1 matches the installed app, so nothing is offered; under 1-1-2 the changed
        // notice text "bye" is not applied, so the stored notice stays "hello".
        assertEquals(-2, fill(p, answer(0, token(now + 3600), older), "1-1-2"));
        for (UpdateApp u : p.getUpdateList()) {
            assertFalse(pkg.equals(u.getPackageName()));
        }
        assertFalse(p.isNoticeChanged());
        assertEquals("hello", AppAdapter.Ins().getStr(ctx.getString(R.string.notice_text)));

        // an upgrade list without this app offers nothing from it; the app's single upgrade tag is taken
        String single = app.replace("\"packagename\":\"" + pkg, "\"packagename\":\"com.other")
                .replace("\"contact\":\"c\",", "\"contact\":\"c\",\"upgrade_version\":\"9\",\"upgrade_url\":\"http://127.0.0.1:8081/s.apk\",");
        fill(p, answer(0, token(now + 3600), single), "1-1-3");
        // Only the single upgrade_version/upgrade_url entry is offered: the renamed com.other
        // entry in the list is not.
        assertEquals(1, p.getUpdateList().size());
        assertEquals("http://127.0.0.1:8081/s.apk", p.getUpdateList().get(0).getUrl());
    }

    @Test
    public void reusedParserAsInitTaskDoes() {
        LoginParser p = new LoginParser(ctx);
        String login = answer(0, token(now + 3600), "");
        String heart = answer(0, token(now + 3600), "");
        fill(p, login, "1-1-2");
        fill(p, heart, "1-1-3");
        assertEquals(heart, usr.getInfo("SER_DATA_HEART"));

        // an expired heartbeat drops the cached heartbeat answer, not the login one
        assertEquals(-3, fill(p, answer(10016, token(now + 3600), ""), "1-1-3"));
        assertNull(usr.getInfo("SER_DATA_HEART"));
        assertEquals(login, usr.getInfo("SER_DATA_LOGIN"));

        // an OK answer without a token asks for a new login, whatever the previous answer held
        fill(p, login, "1-1-2");
        // A data object without a client still gives state -2, right after a full login answer was
        // parsed by the same parser.
        assertEquals(-2, fill(p, "{\"code\":0,\"msg\":\"ok\",\"data\":{}}", "1-1-3"));
        assertTrue(p.isTokenUsable());
    }
}
