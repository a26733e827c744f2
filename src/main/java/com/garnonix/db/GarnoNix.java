/*
 * Singleton text translator that answers from a local translation database first and sends only
 * the missing pieces to a web endpoint in one request. init opens the database, loads the allowed
 * target languages and builds an HTTP client with 10-second timeouts, and translation refuses
 * calls until it has run. Input is one text, or several pieces joined by a separator: cached
 * pieces go straight into the result, while the misses are rejoined and sent together. The parser
 * then turns the server reply into a map that is merged over the cached hits. init, translation
 * and release are synchronized on the instance, and release drops the singleton so the next Ins
 * builds a fresh one.
 */
package com.garnonix.db;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.interfaces.TranTextParser;
import com.garnonix.db.interfaces.Translationer;
import com.garnonix.db.parsers.GoogleTranTextParser;
import com.garnonix.db.utils.TransUtils;
import com.garnonix.db.utils.TransVAL;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GarnoNix implements Translationer
{
    private static final String TAG = "GarnoNix";
    private static GarnoNix ins = null;

    private Context        context;
    private boolean        inited   = false;
    private boolean        useCache = true;
    private List<String>   langList;
    private OkHttpClient   client;
    private TranTextParser parser;

    /**
     * Lazily creates the single instance on first use; after release it is null again, so the next
     * call returns a new, uninitialised object.
     */
    public static GarnoNix Ins()
    {
        if (ins == null)
        {
            synchronized (GarnoNix.class)
            {
                if (ins == null)
                {
                    ins = new GarnoNix();
                }
            }
        }
        return ins;
    }

    private GarnoNix()
    {
    }

    /**
     * useCache: answer from the translation DB before asking the server; clearCache: drop the stored translations
     */
    public synchronized void init(Context ctx, boolean useCache, boolean clearCache)
    {
        // A second init is ignored until release, so the useCache and clearCache of the first call
        // stay in force.
        if (inited)
        {
            return;
        }
        // The application context is kept rather than the passed one, so the singleton never holds
        // an activity.
        context = ctx.getApplicationContext();
        this.useCache = useCache;
        TranslationDBMgr.Ins().init(context);
        if (clearCache)
        {
            TranslationDBMgr.Ins().clearTranslationEntrysData();
        }
        // Only targets in this list are translated; translation returns null for any other.
        langList = TransUtils.getCountryCodeList(context);
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        parser = new GoogleTranTextParser();
        inited = true;
    }

    public boolean isInited()
    {
        return inited;
    }

    @Override
    public synchronized Map<String, String> translation(String src_text, String src_sl, String src_tl, String split_str)
    {
        // Null, not an empty map, means the call was refused: not initialised, empty text, or
        // longer than the supported maximum.
        if (!inited || TextUtils.isEmpty(src_text) || src_text.length() > TransVAL.GOOGLE_TRANS_SUPPORT_MAX)
        {
            return null;
        }
        // The resolved target is used both as the cache key and in the request.
        String dstLang = TransUtils.getDstLang(context, src_tl);
        if (!langList.contains(dstLang))
        {
            return null;
        }
        boolean             single   = TextUtils.isEmpty(split_str);
        // split_str is passed to String.split as a regular expression, and later appended as plain
        // text to rejoin the misses.
        String[]            srcTexts = single ? new String[]{src_text} : src_text.split(split_str);
        Map<String, String> ret      = new ArrayMap<>();
        StringBuilder       missText = new StringBuilder();
        for (String text : srcTexts)
        {
            TranslationEntry entry = useCache ? TranslationDBMgr.Ins().queryTranslationEntry(text, dstLang) : null;
            if (entry != null)
            {
                // A single-text hit is keyed by a fixed resource string, not by the text, so
                // callers read single results under that key.
                ret.put(single ? context.getString(R.string.google_translation_single_line_key) : text, entry.getTranslationText());
            }
            else
            {
                // Misses are rejoined with the separator; for pieces a, b and c where only b is
                // cached, missText becomes a, separator, c.
                if (missText.length() > 0)
                {
                    missText.append(split_str);
                }
                missText.append(text);
            }
        }
        // Everything came from the cache, so no request is made.
        if (missText.length() == 0)
        {
            return ret;
        }
        try
        {
            // request gives null for an unsuccessful reply, and that null is passed to the parser
            // as it is.
            String tranSrc = request(missText.toString(), src_sl, dstLang);
            parser.parse(context, missText.toString(), src_sl, tranSrc, dstLang, split_str);
            // Parsed results are put after the cached ones, so any key present in both ends up
            // with the server's value.
            ret.putAll(parser.getTranTextMap());
        }
        catch (Exception e)
        {
            // A request or parse failure is only logged; the caller still gets the cached hits.
            e.printStackTrace();
        }
        return ret;
    }

    private String request(String text, String sl, String tl) throws Exception
    {
        // The URL format comes from default shared preferences, falling back to a resource
        // default, and is filled positionally with source language, target language and
        // URL-encoded text.
        String urlFmt = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.google_translation_url_key), context.getString(R.string.google_translation_def_url));
        // An empty source language is sent as auto.
        String url = String.format(urlFmt, TextUtils.isEmpty(sl) ? "auto" : sl, tl, URLEncoder.encode(text, "UTF-8"));
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute())
        {
            // try-with-resources closes the response; an unsuccessful reply or one without a body
            // gives null.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }

    @Override
    public synchronized void release()
    {
        // After release, inited is false, so a held reference refuses translation until init runs
        // again.
        if (parser != null)
        {
            parser.release();
        }
        TranslationDBMgr.Ins().release();
        inited = false;
        ins = null;
    }
}
