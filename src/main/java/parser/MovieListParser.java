package parser;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;

import java.util.ArrayList;

/**
 * one server page of a kind's movies (cr_list_fmt):
 * {"total":250,"page":1,"pagecount":3,"data":[{"id":12,"title":"...","img":"..."},...]}
 * total = movies of the query, pagecount = server pages of the requested number.
 */
public class MovieListParser {
    // movies per page on screen (DBMgr.queryVodMoviesForKind)
    private static final int UI_PAGE_SIZE = 10;

    public Context context;
    public VODKind kind;
    // the page held no movies but later pages remain
    public boolean hasMore;

    /**
     * writes the page's movies to VODMOVIE under the kind; the first page also sets the kind's
     * totals and page indexes (nothing shown yet, server page 1 cached) and saves the kind
     */
    public void parse(Context context, String json, VODKind kind, boolean first) {
        this.context = context;
        this.kind = kind;
        // Reset first, so that an early return leaves it false.
        hasMore = false;
        JsonObject root = TextUtils.isEmpty(json) ? null : JsonHelper.getAsObject(json);
        if (null == root) return;

        int page = JsonHelper.getAsInt(root, "page");
        int pageCount = JsonHelper.getAsInt(root, "pagecount");
        JsonArray data = JsonHelper.getAsArray(root, "data");
        int num = null == data ? 0 : data.size();
        ArrayList<VODMovie> movies = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            JsonObject item = data.get(i).getAsJsonObject();
            VODMovie movie = new VODMovie();
            movie.setMid(JsonHelper.getAsInt(item, "id"));
            movie.setKid(kind.getKid());
            movie.setPid(kind.getPid());
            movie.setTitle(JsonHelper.getAsString(item, "title"));
            movie.setImg(JsonHelper.getAsString(item, "img"));
            movie.setPlayPos(-1);
            movies.add(movie);
        }
        DBMgr dbMgr = DBMgr.Ins();
        // An empty page writes nothing.
        if (num > 0) dbMgr.insertVodMovies(movies);
        // True only for an empty page numbered below pagecount, for example an empty page 2 of 3.
        hasMore = num == 0 && page < pageCount;

        if (first) {
            int total = JsonHelper.getAsInt(root, "total");
            kind.setTotalMovieNum(total);
            // Ceiling division: a total of 250 gives 25 UI pages, and 251 gives 26.
            kind.setUiPageTotalNum((total + UI_PAGE_SIZE - 1) / UI_PAGE_SIZE);
            kind.setCachePageTotalNum(pageCount);
            kind.setUiPageIndex(-1);
            kind.setCachePageIndex(page);
            dbMgr.updateVodKind(kind);
        }
    }

    /**
     * the "total" of a list reply, -1 when there is none
     */
    public int parseTotalNum(String json) {
        JsonObject root = TextUtils.isEmpty(json) ? null : JsonHelper.getAsObject(json);
        // The -1 default covers a reply without a total.
        return JsonHelper.getAsInt(root, "total", -1);
    }
}
