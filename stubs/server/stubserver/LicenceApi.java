// Stand-in for the licence server (LinkManager's API): it always refuses.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The licence API (LinkManager's POST JSON {method, system, params}). It always refuses: every login, registration,
 * heartbeat and other account call is answered as an expired account, every card recharge as failed.
 * Method 1-1-5 answers the notice text (stubs/data/notice.txt).
 */
final class LicenceApi implements HttpHandler {
    // LoginParser.handleCode: 10016 = expired account, state -3
    static final int CODE_EXPIRED = 10016;
    static final int CODE_RECHARGE_FAILED = 10033;

    private final StubServers servers;

    LicenceApi(StubServers servers) {
        this.servers = servers;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(StubServers.body(ex)).getAsJsonObject();
        } catch (Exception e) {
            req = new JsonObject();
        }
        String method = str(req, "method");
        JsonObject params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
        servers.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + method);
        if ("1-1-5".equals(method)) {
            File notice = new File(servers.dataDir, "notice.txt");
            StubServers.send(ex, 200, "text/plain",
                    notice.isFile() ? new String(Files.readAllBytes(notice.toPath()), StandardCharsets.UTF_8).trim() : "");
            return;
        }
        JsonObject answer = new JsonObject();
        if ("1-1-6".equals(method)) {
            // RechargeParser: success only for msg "成功"
            answer.addProperty("code", CODE_RECHARGE_FAILED);
            answer.addProperty("msg", "充值失败");
            answer.add("data", new JsonObject());
        } else {
            answer.addProperty("code", CODE_EXPIRED);
            answer.addProperty("msg", "账号已过期");
            answer.add("data", expiredAccount(params));
        }
        StubServers.send(ex, 200, "application/json", answer.toString());
    }

    // the caller's account, expired since yesterday, no token, no days left
    private static JsonObject expiredAccount(JsonObject params) {
        JsonObject data = new JsonObject();
        String id = str(params, "client_id");
        if (id.isEmpty()) {
            id = str(params, "device_id");
        }
        if (id.isEmpty()) {
            return data;
        }
        String ps = str(params, "password");
        if (ps.isEmpty()) {
            ps = str(params, "rpassword");
        }
        JsonObject client = new JsonObject();
        client.addProperty("client_id", id);
        client.addProperty("password", ps);
        client.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        client.addProperty("duration", "0");
        data.add("client", client);
        return data;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }
}
