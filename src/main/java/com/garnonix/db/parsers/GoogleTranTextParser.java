/*
 * Turns a raw JSON translation response into source-to-translation pairs and stores them in the
 * translation database. parse resets all state first. It then joins the first string of each
 * segment into one translated text, and either keeps that text under a single fixed key or splits
 * both texts on the separator and pairs the pieces by position. getTranTextMap and getTranTextNum
 * read the result of the latest parse. release drops that result, after which the map getter
 * returns null.
 */
package com.garnonix.db.parsers;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.interfaces.TranTextParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleTranTextParser implements TranTextParser
{
    private static final String TAG = "GoogleTranTextParser";

    /**
     * Number of entries stored by the latest parse; it stays 0 when nothing was stored.
     */
    private int                  entryNum    = 0;
    private List<TranslationEntry> entries   = null;
    private ArrayMap<String, String> tranTextMap;

    public GoogleTranTextParser()
    {
        entries = null;
    }

    @Override
    public void parse(Context context, String srcText, String srcLang, String tranSrc, String dstLang, String splitStr)
    {
        // State is rebuilt on every call, so an early return leaves an empty map and a zero count
        // rather than the results of an earlier parse.
        entries = new ArrayList<>();
        tranTextMap = new ArrayMap<>();
        entryNum = 0;

        if (TextUtils.isEmpty(tranSrc) || TextUtils.isEmpty(srcText))
        {
            return;
        }
        JsonElement jsonElement = JsonParser.parseString(tranSrc);
        JsonArray  jsonArray    = jsonElement.getAsJsonArray();
        if (jsonArray == null)
        {
            return;
        }
        if (jsonArray.size() == 0)
        {
            return;
        }
        // Only the first element is read, and it must itself be an array of segments, or the cast
        // throws ClassCastException.
        jsonArray = (JsonArray) jsonArray.get(0);
        int arraySize = jsonArray == null ? 0 : jsonArray.size();
        if (arraySize == 0)
        {
            return;
        }

        StringBuilder strBuild = new StringBuilder();
        for (int i = 0; i < arraySize; i++)
        {
            JsonArray innerArray = (JsonArray) jsonArray.get(i);
            int       size       = innerArray == null ? 0 : innerArray.size();
            if (size > 0)
            {
                // Each segment's first element holds its translated piece, and null pieces are
                // skipped; for example, pieces "Hello " and "world" join to "Hello world".
                JsonElement jsonElement1 = innerArray.get(0);
                if (jsonElement1 instanceof JsonNull)
                {
                }
                else
                {
                    strBuild.append(jsonElement1.getAsString());
                }

            }
        }
        // Without a separator the whole text becomes one entry, stored in the map under a fixed
        // resource key instead of the source text.
        if (TextUtils.isEmpty(splitStr))
        {
            String srcAfter = strBuild.toString();
            TranslationEntry entry = new TranslationEntry();
            entry.setSrcLang(srcLang);
            entry.setSrcText(srcText);
            entry.setDstLang(dstLang);
            entry.setTranslationText(strBuild.toString());

            String key = context.getString(R.string.google_translation_single_line_key);
            tranTextMap.put(key, srcAfter);
            TranslationDBMgr.Ins().insertTranslationEntry(entry);
            entryNum = 1;
        }
        else
        {
            // split treats the separator as a regex and drops trailing empty pieces; for example,
            // source "a\nb" and translation "x\n y" each give two pieces, mapped as a to x and b
            // to y after the trim.
            String[] srcTexts      = srcText.split(splitStr);
            String[] translateSrcs = strBuild.toString().split(splitStr);
            int      srcTextNum    = srcTexts.length;
            int      tranTextNum   = translateSrcs.length;
            // When the piece counts differ, the pieces cannot be paired by position, so nothing is
            // stored and the count stays 0.
            if (srcTextNum == tranTextNum)
            {
                for (int i = 0; i < tranTextNum; i++)
                {
                    String srcAfter = srcTexts[i];
                    String tranAfter = translateSrcs[i].trim();

                    TranslationEntry entry = new TranslationEntry();
                    entry.setSrcLang(srcLang);
                    entry.setSrcText(srcAfter);
                    entry.setDstLang(dstLang);
                    entry.setTranslationText(tranAfter);
                    entries.add(entry);
                    tranTextMap.put(srcAfter, tranAfter);
                }
                TranslationDBMgr.Ins().insertTranslationEntrys(entries);
                entryNum = tranTextNum;
            }
        }
    }

    @Override
    public void release()
    {
        entries = null;
        tranTextMap = null;
    }

    @Override
    public ArrayMap<String, String> getTranTextMap()
    {
        return tranTextMap;
    }

    @Override
    public int getTranTextNum()
    {
        return entryNum;
    }
}
