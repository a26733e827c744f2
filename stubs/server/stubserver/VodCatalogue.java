// Stand-in for the VOD content server: the paged list and the detail, from stubs/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The paged VOD list and the movie detail, both read from the catalogue stubs/data/vod/movies.json.
 * List: /vod/list?category=&title=&letter=&area=&language=&year=&page=&number=
 * -> {"total":T,"page":P,"pagecount":N,"data":[movie,...]} (parser.MovieListParser)
 * Detail: /vod/detail?id=MID -> {"data":movie with "urls":[episode urls]} (parser.MovieDetailParser)
 */
final class VodCatalogue {
    private final StubServers servers;

    VodCatalogue(StubServers servers) {
        this.servers = servers;
    }

    private List<JsonObject> movies() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        try (Reader in = Files.newBufferedReader(new File(servers.dataDir, "vod/movies.json").toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // category: a category id (cid) or name, empty = all; title: part of the title; letter: start of the initials;
    // area, language, year: equal when given
    private static boolean matches(JsonObject m, Map<String, String> q) {
        String category = q.getOrDefault("category", "");
        if (!category.isEmpty() && !category.equals(LicenceApi.str(m, "cid")) && !category.equals(LicenceApi.str(m, "category_name"))) {
            return false;
        }
        String title = q.getOrDefault("title", "").toLowerCase(Locale.ROOT);
        if (!LicenceApi.str(m, "title").toLowerCase(Locale.ROOT).contains(title)) {
            return false;
        }
        String letter = q.getOrDefault("letter", "").toUpperCase(Locale.ROOT);
        if (!LicenceApi.str(m, "letter").toUpperCase(Locale.ROOT).startsWith(letter)) {
            return false;
        }
        for (String key : new String[]{"area", "language", "year"}) {
            String want = q.getOrDefault(key, "");
            if (!want.isEmpty() && !want.equals(LicenceApi.str(m, key))) {
                return false;
            }
        }
        return true;
    }

    private static int intOf(Map<String, String> q, String key, int def) {
        try {
            return Math.max(1, Integer.parseInt(q.get(key)));
        } catch (Exception e) {
            return def;
        }
    }

    void list(HttpExchange ex) throws IOException {
        servers.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Map<String, String> q = StubServers.query(ex.getRequestURI().getRawQuery());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies()) {
            if (matches(m, q)) {
                found.add(m);
            }
        }
        int page = intOf(q, "page", 1);
        int number = intOf(q, "number", 20);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * number; i < Math.min(found.size(), page * number); i++) {
            items.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("total", found.size());
        answer.addProperty("page", page);
        answer.addProperty("pagecount", (found.size() + number - 1) / number);
        answer.add("data", items);
        StubServers.send(ex, 200, "application/json", answer.toString());
    }

    void detail(HttpExchange ex) throws IOException {
        servers.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        String id = StubServers.query(ex.getRequestURI().getRawQuery()).getOrDefault("id", "");
        for (JsonObject m : movies()) {
            if (id.equals(LicenceApi.str(m, "id"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.add("data", m);
                StubServers.send(ex, 200, "application/json", answer.toString());
                return;
            }
        }
        StubServers.send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"no such movie\"}");
    }
}
