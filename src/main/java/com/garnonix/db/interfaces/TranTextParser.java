package com.garnonix.db.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * Turns a raw translation response into a source-to-translation map and an entry count.
 */
public interface TranTextParser
{
    /**
     * parse tranSrc Text
     */
    void parse(Context context, String srcText, String srcLang, String tranSrc, String dstLang, String splitStr);

    /**
     * release
     */
    void release();

    /**
     * Translation result
     */
    Map<String, String> getTranTextMap();

    /**
     * Get num after translation
     */
    int getTranTextNum();
}
