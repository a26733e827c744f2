/*
 * Contract for translating text between languages and returning source-to-translation pairs.
 */
package com.garnonix.db.interfaces;

import java.util.Map;

public interface Translationer
{
    Map<String, String> translation(String src_text, String src_sl, String src_tl, String split_str);

    void release();
}
