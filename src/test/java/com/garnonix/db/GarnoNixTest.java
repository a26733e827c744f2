package com.garnonix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garnonix.R;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GarnoNixTest {
    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // a Google translate_a/single stand-in: one [dst, src] pair per line of q, lines kept with "\n"
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", ex -> {
            String query = ex.getRequestURI().getQuery();
            queries.add(query);
            String[] lines = query.substring(query.indexOf("q=") + 2).split("\n");
            JsonArray pairs = new JsonArray();
            for (int i = 0; i < lines.length; i++) {
                String nl = i < lines.length - 1 ? "\n" : "";
                JsonArray pair = new JsonArray();
                pair.add(lines[i].replace("Hello", "Bonjour").replace("World", "Monde") + nl);
                pair.add(lines[i] + nl);
                pairs.add(pair);
            }
            JsonArray root = new JsonArray();
            root.add(pairs);
            byte[] body = root.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.google_translation_url_key), "http://127.0.0.1:"
                        + server.getAddress().getPort() + "/translate_a/single?client=gtx&dt=t&sl=%1$s&tl=%2$s&q=%3$s")
                .commit();
        GarnoNix.Ins().init(ctx, true, false);
    }

    @After
    public void tearDown() {
        GarnoNix.Ins().release();
        server.stop(0);
    }

    @Test
    public void translatesOnceThenAnswersFromTheCache() {
        String key = ctx.getString(R.string.google_translation_single_line_key);
        assertTrue(GarnoNix.Ins().isInited());
        assertEquals("Bonjour", GarnoNix.Ins().translation("Hello", "en", "fr", null).get(key));
        assertEquals("Bonjour", GarnoNix.Ins().translation("Hello", "en", "fr", null).get(key));
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).contains("sl=en&tl=fr&q=Hello"));

        // several lines: the cached one is not asked again
        Map<String, String> map = GarnoNix.Ins().translation("Hello\nWorld", "en", "fr", "\n");
        assertEquals("Bonjour", map.get("Hello"));
        assertEquals("Monde", map.get("World"));
        assertEquals(2, queries.size());
        assertTrue(queries.get(1), queries.get(1).endsWith("q=World"));
    }

    @Test
    public void unknownLanguageIsNotAsked() {
        assertNull(GarnoNix.Ins().translation("Hello", "en", "xx", null));
        assertTrue(queries.isEmpty());
    }
}
