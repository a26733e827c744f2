package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import okhttp3.Response;
import stubserver.DnsStandIn;
import stubserver.StubServers;

/**
 * Checks that names are resolved through the DNS server from the app's setting first, and through
 * the system resolver when it has no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MHttpDnsTest {
    private Application app;
    private StubServers servers;
    private DnsStandIn dns;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        // http_dns_server: the DNS stand-in's address
        servers.pointApp(app);
        dns = new DnsStandIn().start(53);
    }

    @After
    public void tearDown() {
        OKHttpUtils.getIns().release();
        dns.stop();
        servers.stop();
    }

    @Test
    public void namedHostIsReachedThroughTheDnsServerOfTheSetting() throws Exception {
        // the app's HTTP client as LinkManager.init sets it up
        OKHttpUtils.getIns().initNetTools(app);
        // Keeps the colon, for example ":8080", so it can be appended directly to the host name.
        String port = servers.url().substring(servers.url().lastIndexOf(':'));
        try (Response response = OKHttpUtils.getIns().pUrl("http://vod-api.example" + port + "/vod/movies.json")) {
            assertEquals(200, response.code());
        }
        // Exactly one query is sent, for the name in the URL.
        assertEquals(List.of("vod-api.example"), dns.queries);
        assertTrue(servers.requests.contains("GET /vod/movies.json"));
    }

    @Test
    public void systemResolverAnswersWhatTheDnsServerDoesNot() throws Exception {
        // the test JVM's system resolver answers from stubs/hosts only (pom argLine), so no query leaves this machine
        List<InetAddress> loopback = List.of(InetAddress.getByName(StubServers.HOST));
        // a name the DNS server doesn't hold
        assertEquals(loopback, new MHttpDns(app).lookup("tvbox.lan"));
        assertEquals("tvbox.lan", dns.queries.get(0));

        // the DNS server down: each of the three tries waits out its 10 s, then the system resolver answers
        dns.stop();
        assertEquals(loopback, new MHttpDns(app).lookup("tvbox.lan"));
    }
}
