/*
 * Checks the host selection singleton: how init merges hosts cached in AppAdapter with the inner
 * list, how the switch methods cycle through api, data and vod hosts, how a server answer replaces
 * and caches them, and how an api host pulls its data host along. setUp inits AppAdapter and
 * releases HostUtil, so each test's first init is the one that counts.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.rendara.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
    private static final String INNER = "http://inner.example/api/app";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppAdapter.Ins().init(app);
        HostUtil.Ins().release();
    }

    private static JsonObject data(String json) {
        // Parses the JSON and returns its data object, the shape handleServerHosts is given.
        return JsonHelper.getAsObject(JsonHelper.getAsObject(json), "data");
    }

    @Test
    public void initTakesCachedHostsThenInnerOnes() {
        // Cached hosts are ;-terminated lists: one api host and two data hosts.
        AppAdapter.Ins().saveStr(app.getString(R.string.cache_api_hosts), "http://c1.example/api/app;");
        AppAdapter.Ins().saveStr(app.getString(R.string.cache_data_hosts), "http://c1.example;http://c2.example;");
        HostUtil hosts = HostUtil.Ins();
        // the inner list is ";"-separated; a host without "api" is not an api host
        hosts.init(app, INNER + ";http://plain.example/x");
        hosts.init(app, "http://other.example/api"); // only the first init counts

        // Two api hosts: the cached one, then INNER; plain.example lacks api and the second init
        // is ignored.
        assertEquals(2, hosts.getApiHostNum());
        assertEquals("http://c1.example/api/app", hosts.getCurApiHost());
        // Switching moves the index and wraps: c1, INNER, c1; data hosts wrap the same way.
        assertEquals(INNER, hosts.switchNextApiHost());
        assertEquals("http://c1.example/api/app", hosts.switchNextApiHost());
        assertEquals("http://c1.example", hosts.getCurDataHost());
        assertEquals("http://c2.example", hosts.switchNextDataHost());
        assertEquals("http://c1.example", hosts.switchNextDataHost());
        // no vod hosts cached: none to give
        assertEquals("", hosts.getCurVodHost());
    }

    @Test
    public void initWithoutUsableHostGivesNoApiHost() {
        HostUtil.Ins().init(app, "http://plain.example/x");
        // Without any usable host the getters return empty strings rather than null.
        assertEquals("", HostUtil.Ins().getCurApiHost());
        assertEquals("", HostUtil.Ins().getCurDataHost());
    }

    @Test
    public void serverAnswerReplacesHostsAndIsCached() {
        HostUtil hosts = HostUtil.Ins();
        hosts.init(app, INNER);
        assertEquals(INNER, hosts.getCurApiHost());

        // Entries are data h1, a VOD-typed v1, an ftp data host and an untyped h2; the asserts
        // show the ftp one dropped and h2 counted as a data host.
        hosts.handleServerHosts(app, data("{\"code\":0,\"data\":{\"server\":{\"api\":\"api/v2\",\"vod\":\"/vod\",\"hosts\":["
                + "{\"type\":\"data\",\"url\":\"http://h1.example\"},"
                + "{\"type\":\"VOD\",\"url\":\"http://v1.example\"},"
                + "{\"type\":\"data\",\"url\":\"ftp://bad.example\"},"
                + "{\"url\":\"http://h2.example\"}]}}}"));

        // server hosts + api path first, the inner host kept last
        assertEquals(3, hosts.getApiHostNum());
        // Api hosts are the data hosts with the api path joined by a slash, so api/v2 becomes
        // h1.example/api/v2.
        assertEquals("http://h1.example/api/v2", hosts.getCurApiHost());
        assertEquals("http://h2.example/api/v2", hosts.switchNextApiHost());
        assertEquals(INNER, hosts.switchNextApiHost());
        assertEquals("http://h1.example/api/v2", hosts.switchNextApiHost());
        assertEquals("http://h1.example", hosts.getCurDataHost());
        assertEquals("http://v1.example", hosts.getCurVodHost());
        // There is one vod host, so switching returns it again.
        assertEquals("http://v1.example", hosts.switchNextVodHost());
        assertEquals("/vod", hosts.getVodUrl());

        // a working api host pulls the data host along
        hosts.switchNextApiHost();
        // After the switch to h2, syncing moves the data host to the one the api host was built
        // from.
        hosts.syncApiAndDataHost(hosts.getCurApiHost());
        assertEquals("http://h2.example", hosts.getCurDataHost());

        // Caches are rewritten as ;-terminated lists, and INNER is not among them.
        assertEquals("http://h1.example/api/v2;http://h2.example/api/v2;",
                AppAdapter.Ins().getStr(app.getString(R.string.cache_api_hosts)));
        assertEquals("http://h1.example;http://h2.example;",
                AppAdapter.Ins().getStr(app.getString(R.string.cache_data_hosts)));
        assertEquals("http://v1.example;", AppAdapter.Ins().getStr(app.getString(R.string.cache_vod_hosts)));

        // the next start comes up on the cached hosts
        hosts.release();
        // After release, init reads the caches, so the server hosts come first without a new
        // answer.
        HostUtil.Ins().init(app, INNER);
        assertEquals("http://h1.example/api/v2", HostUtil.Ins().getCurApiHost());
        assertEquals("http://v1.example", HostUtil.Ins().getCurVodHost());
    }

    @Test
    public void serverAnswerEdgeCases() {
        HostUtil hosts = HostUtil.Ins();
        hosts.init(app, INNER);

        // no server part or no hosts: nothing changes
        hosts.handleServerHosts(app, null);
        hosts.handleServerHosts(app, data("{\"data\":{\"client\":{}}}"));
        hosts.handleServerHosts(app, data("{\"data\":{\"server\":{\"api\":\"/api\",\"hosts\":[]}}}"));
        // Each of these answers leaves INNER as the only api host.
        assertEquals(1, hosts.getApiHostNum());
        assertEquals(INNER, hosts.getCurApiHost());

        // no api path: the last part of the inner host is used; without vod hosts the data hosts serve vod
        hosts.release();
        hosts = HostUtil.Ins();
        hosts.init(app, "http://inner.example/api");
        hosts.handleServerHosts(app, data("{\"data\":{\"server\":{\"hosts\":[{\"type\":\"data\",\"url\":\"http://h1.example\"}]}}}"));
        // Without an api path, the inner host's last part /api is appended; the inner host stays
        // second.
        assertEquals("http://h1.example/api", hosts.getCurApiHost());
        assertEquals("http://inner.example/api", hosts.switchNextApiHost());
        // With no vod entries, the vod host falls back to the data host.
        assertEquals("http://h1.example", hosts.getCurVodHost());
    }
}
