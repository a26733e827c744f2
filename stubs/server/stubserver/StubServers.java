// Stand-in for every outside server the app calls (licence, sign-in map, content, public IP, translation, FTP log upload), on loopback.
package stubserver;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.utils.AppAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-ins for every outside server the app calls, on loopback: one HTTP server (licence API, sign-in map API,
 * content from stubs/data, public-IP lookup, translation) and one FTP server (the log upload).
 * Tests start it in-process and point the app at it with {@link #pointApp}; by hand: see {@link #main}.
 */
public final class StubServers {
    public static final String HOST = "127.0.0.1";
    // the account LinkManager.uploadLog logs in with
    public static final String FTP_USER = "upload";
    public static final String FTP_PASSWORD = "<FTP_PASSWORD>";

    public final File dataDir;
    public final File ftpDir;
    // "METHOD path [licence method]" of every request, in order
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private FtpServer ftp;

    public StubServers(File dataDir, File ftpDir) {
        this.dataDir = dataDir;
        this.ftpDir = ftpDir;
    }

    // httpPort 0 = any free port; ftpPort -1 = no FTP server
    public StubServers start(int httpPort, int ftpPort) throws IOException, FtpException {
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::serveFile);
        http.createContext("/api/app", new LicenceApi(this));
        http.createContext("/api/20086/v1/map/", this::signInMap);
        VodCatalogue vod = new VodCatalogue(this);
        http.createContext("/vod/list", vod::list);
        http.createContext("/vod/detail", vod::detail);
        http.createContext("/json/", this::pubIp);
        http.createContext("/translate_a/single", this::translate);
        http.start();
        if (ftpPort >= 0) {
            startFtp(ftpPort);
        }
        return this;
    }

    private void startFtp(int port) throws FtpException {
        ftpDir.mkdirs();
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(ftpDir.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(port);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (ftp != null) {
            ftp.stop();
        }
    }

    public String url() {
        return "http://" + HOST + ":" + http.getAddress().getPort();
    }

    // the licence API's address (HostUtil takes api hosts only when they contain "api")
    public String apiUrl() {
        return url() + "/api/app";
    }

    /** Writes the app's settings (prefs) so that every outside host it names is this machine's stand-in. */
    public void pointApp(Context ctx) {
        ctx.getSharedPreferences(AppAdapter.NAME, Context.MODE_PRIVATE).edit()
                .putString(ctx.getString(R.string.cache_api_hosts), apiUrl() + ";")
                .putString(ctx.getString(R.string.cache_data_hosts), url() + ";")
                .putString(ctx.getString(R.string.cache_vod_hosts), url() + ";")
                .putString(ctx.getString(R.string.ftp_log_host), HOST)
                .putString(ctx.getString(R.string.ping_dns_host), HOST)
                .putString(ctx.getString(R.string.http_dns_server), HOST)
                .putString("pub_ip_url", url() + "/json/?lang=zh-CN")
                .putString(ctx.getString(R.string.cr_vod_host_key), url() + "/vod/movies.json")
                .putString(ctx.getString(R.string.cr_api_host_key), url() + "/vod")
                .putString(ctx.getString(R.string.live_list_url_key), url() + "/live/cr.json")
                .putString(ctx.getString(R.string.pay_api_host), url())
                .putString(ctx.getString(R.string.transfer_api_host), url())
                .putString(ctx.getString(R.string.paylogin_api_host), url())
                .commit();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.google_translation_url_key),
                        url() + "/translate_a/single?client=gtx&dt=t&sl=%1$s&tl=%2$s&q=%3$s")
                .commit();
    }

    // the sign-in map API of the QR and transfer-key pages: it holds no key, so every call finds none
    private void signInMap(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        String call = ex.getRequestURI().getPath().substring("/api/20086/v1/map/".length());
        JsonObject data = new JsonObject();
        if (call.equals("get_value")) {
            data.addProperty("value", "");
        } else if (call.equals("generate_key")) {
            data.addProperty("key", "");
        } else if (call.equals("exist_key")) {
            data.addProperty("exist", false);
        } else {
            send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "OK");
        answer.add("data", data);
        send(ex, 200, "application/json", answer.toString());
    }

    // GET of a file under dataDir, e.g. /vod/movies.json, /live/cr.json, /static/ug2ydw78/<appId>/update.json
    private void serveFile(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        File file = new File(dataDir, ex.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
                : file.getName().endsWith(".json") || file.getName().endsWith(".bak") ? "application/json" : "text/plain";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ip-api.com style: the caller's own address
    private void pubIp(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        JsonObject ip = new JsonObject();
        ip.addProperty("status", "success");
        // The location fields here are fixed placeholders, unlike ip-api.com, which fills country,
        // region, city and ISP from a lookup of the address; only query, the caller's own address,
        // comes from the request.
        ip.addProperty("country", "本机");
        ip.addProperty("regionName", "");
        ip.addProperty("city", "loopback");
        ip.addProperty("isp", "stand-in");
        ip.addProperty("query", ex.getRemoteAddress().getAddress().getHostAddress());
        send(ex, 200, "application/json", ip.toString());
    }

    // Google translate_a/single style: [[[dst, src], ...], null, sl], one pair per line of q; each line is looked up in
    // dataDir/translation/<tl>.json (text -> translation), a line not there comes back as it is
    private void translate(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        File table = new File(dataDir, "translation/" + query.getOrDefault("tl", "") + ".json");
        JsonObject words = table.isFile() ? JsonParser.parseString(Files.readString(table.toPath())).getAsJsonObject() : new JsonObject();
        String[] lines = query.getOrDefault("q", "").split("\n", -1);
        JsonArray pairs = new JsonArray();
        for (int i = 0; i < lines.length; i++) {
            String nl = i < lines.length - 1 ? "\n" : "";
            JsonArray pair = new JsonArray();
            pair.add((words.has(lines[i]) ? words.get(lines[i]).getAsString() : lines[i]) + nl);
            pair.add(lines[i] + nl);
            pairs.add(pair);
        }
        JsonArray root = new JsonArray();
        root.add(pairs);
        root.add((String) null);
        root.add(query.getOrDefault("sl", "auto"));
        send(ex, 200, "application/json", root.toString());
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * By hand, from the repository root:
     * java ... stubserver.StubServers [httpPort (8090)] [ftpPort (21, the port the app uses)] [dataDir] [ftpDir]
     */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 21;
        File data = new File(args.length > 2 ? args[2] : "stubs/data");
        File ftpDir = new File(args.length > 3 ? args[3] : "target/ftp-uploads");
        StubServers servers = new StubServers(data, ftpDir).start(httpPort, ftpPort);
        System.out.println("stand-ins up: http " + servers.url() + " (licence API " + servers.apiUrl()
                + "), ftp " + HOST + ":" + ftpPort + " -> " + ftpDir.getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        int logged = 0;
        while (true) {
            Thread.sleep(500);
            for (; logged < servers.requests.size(); logged++) {
                System.out.println(servers.requests.get(logged));
            }
        }
    }
}
