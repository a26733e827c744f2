/*
 * Parses one movie's detail JSON and saves it. Each entry of data.urls becomes a VODMovieUrl with
 * its index and the movie's mid, kid and pid. The URLs are also split into titled groups of 40,
 * and the detail fields and the group titles go into one VODMovieDetail. Both are written through
 * DBMgr, the detail first and then the URLs. An empty JSON string or a missing data object ends
 * the parse before anything is written.
 */
package parser;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;

import java.util.ArrayList;

/**
 * the detail of one movie (cr_detail_url_fmt):
 * {"data":{"title":"...","area":"...","language":"...","year":"...","long":"...","director":"...",
 * "actor":"...","content":"...","img":"...","urls":["episode 1 url","episode 2 url",...]}}
 */
public class MovieDetailParser {
    // episodes per group in the episode list
    private static final int GROUP_SIZE = 40;

    public Context context;

    /**
     * writes the detail (VODMOVIE_DETAIL) and one VODMOVIE_URL row per episode
     */
    public void parse(Context context, VODMovie movie, String json) {
        this.context = context;
        JsonObject root = TextUtils.isEmpty(json) ? null : JsonHelper.getAsObject(json);
        JsonObject data = JsonHelper.getAsObject(root, "data");
        if (null == data) return;

        JsonArray urls = JsonHelper.getAsArray(data, "urls");
        // A missing urls array counts as zero episodes: no URL rows, no group titles and a play
        // URL count of 0.
        int num = null == urls ? 0 : urls.size();
        ArrayList<VODMovieUrl> movieUrls = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            VODMovieUrl movieUrl = new VODMovieUrl();
            movieUrl.setUrl(urls.get(i).getAsString());
            // urlIndex is the zero-based position in the urls array.
            movieUrl.setUrlIndex(i);
            movieUrl.setMid(movie.getMid());
            movieUrl.setKid(movie.getKid());
            movieUrl.setPid(movie.getPid());
            movieUrls.add(movieUrl);
        }
        // episode groups: "1-40", "41-80", ...
        ArrayList<String> pageTitles = new ArrayList<>();
        for (int i = 0; i < num; i += GROUP_SIZE) {
            // Titles are one-based and the last group stops at num: with 95 URLs the titles are
            // 1-40, 41-80 and 81-95.
            pageTitles.add((i + 1) + "-" + Math.min(i + GROUP_SIZE, num));
        }

        VODMovieDetail detail = new VODMovieDetail();
        detail.setTitle(JsonHelper.getAsString(data, "title"));
        detail.setArea(JsonHelper.getAsString(data, "area"));
        detail.setLanguage(JsonHelper.getAsString(data, "language"));
        detail.setYear(JsonHelper.getAsString(data, "year"));
        // The JSON key "long" holds the duration.
        detail.setDuration(JsonHelper.getAsString(data, "long"));
        detail.setDirector(JsonHelper.getAsString(data, "director"));
        detail.setActor(JsonHelper.getAsString(data, "actor"));
        detail.setContent(JsonHelper.getAsString(data, "content"));
        detail.setImgUrl(JsonHelper.getAsString(data, "img"));
        detail.setPlayUrlNum(num);
        detail.setPageTitles(pageTitles);
        DBMgr dbMgr = DBMgr.Ins();
        dbMgr.insertVodMovieDetail(detail);
        dbMgr.insertVodMovieUrls(movieUrls);
    }
}
