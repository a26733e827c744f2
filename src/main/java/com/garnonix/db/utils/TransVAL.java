/*
 * Shared size limit and common line separator for translation requests.
 */
package com.garnonix.db.utils;

public class TransVAL
{
    /**最大支持*/
    public static final int    GOOGLE_TRANS_SUPPORT_MAX  = 1500;
    /** 公共分隔符 */
    public static final String GOOGLE_TRANS_COMMON_SPLIT_C  = "\n";
}
