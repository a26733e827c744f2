/*
 * Runs the translation component against local stub servers under Robolectric. setUp starts the
 * servers, points the app at them, resets the GarnoNix singleton, runs the same init task the app
 * starts with and records each message its handler receives into sent. The order is fixed: servers
 * first, then the reset, then the task, then idling the main looper so posted messages arrive
 * before any assertion. Each test then calls translation and checks both the answer and the
 * requests that asked() filters and decodes.
 */
package com.garnonix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.vod.VodLoader;

import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.utils.TransUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GarnoNixTest {
    private StubServers servers;
    private Context ctx;
    /**
     * Message codes the init task posts to the main-looper handler, in arrival order; filled only
     * once setUp idles the looper.
     */
    private final List<Integer> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; pointApp then routes the app's requests to
        // whatever address was chosen.
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(ctx);
        // Resets the singleton before the init task runs, so a previous test's state does not
        // carry over into isInited or the cache.
        GarnoNix.Ins().release();
        // as com.zalvetor.MainActivity starts it once the permissions are held; it answers msg 30
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        new VodLoader.InitTranslatorTask(ctx, handler).run();
        // The main looper is paused under Robolectric, so handler messages reach sent only when it
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        GarnoNix.Ins().release();
        servers.stop();
    }

    // the translation stand-in's requests, decoded
    private List<String> asked() {
        // Keeps only translation-endpoint requests and URL-decodes them, so a query compares as
        // written, e.g. q=动作片 rather than its percent-encoded form.
        return servers.requests.stream().filter(r -> r.contains("/translate_a/single"))
                .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }

    @Test
    public void startsWithTheAppAndTranslatesIntoItsDatabase() {
        // The init task posted exactly one message, code 30, and nothing else.
        assertEquals(List.of(30), sent);
        assertTrue(GarnoNix.Ins().isInited());
        String key = ctx.getString(R.string.google_translation_single_line_key);
        assertEquals("Action", GarnoNix.Ins().translation("动作片", "zh-CN", "en", null).get(key));
        // The request ends with source language, target language and query in that order; the
        // failure message shows the whole request.
        assertTrue(asked().get(0), asked().get(0).endsWith("sl=zh-CN&tl=en&q=动作片"));
        // The answer was also stored in the database, found by source text and target language.
        assertEquals("Action", TranslationDBMgr.Ins().queryTranslationEntry("动作片", "en").getTranslationText());
    }

    @Test
    public void cachedTextIsNotAskedAgain() {
        String key = ctx.getString(R.string.google_translation_single_line_key);
        GarnoNix.Ins().translation("动作片", "zh-CN", "en", null);
        // The second call of the same text is answered locally, so the request count stays at one.
        assertEquals("Action", GarnoNix.Ins().translation("动作片", "zh-CN", "en", null).get(key));
        assertEquals(1, asked().size());

        // several lines: only the one not cached is asked
        Map<String, String> map = GarnoNix.Ins().translation("动作片\n夜航", "zh-CN", "en", "\n");
        // With a separator the input is split, and the map is keyed by each source line instead of
        // the single-line key.
        assertEquals("Action", map.get("动作片"));
        assertEquals("Night Flight", map.get("夜航"));
        // Only 夜航 was new, so exactly one more request makes two.
        assertEquals(2, asked().size());
        assertTrue(asked().get(1), asked().get(1).endsWith("q=夜航"));
    }

    @Test
    public void unknownLanguageIsNotAsked() {
        // An unsupported target code yields null without any request reaching the server.
        assertNull(GarnoNix.Ins().translation("动作片", "zh-CN", "xx", null));
        assertTrue(asked().isEmpty());
    }

    @Test
    public void savedFileIsReadBackWholeAcrossItsChunks() {
        String text = "动作片".repeat(200); // 1800 bytes in UTF-8: a character spans the 1024th byte
        String path = new File(ctx.getFilesDir(), "trans.txt").getPath();
        // Equality fails if reading decodes a character split across a chunk boundary as
        // replacement characters.
        assertTrue(TransUtils.saveFileContentForPath(path, text));
        assertEquals(text, TransUtils.getFileContentForPath(path));
    }
}
