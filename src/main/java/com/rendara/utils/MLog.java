/*
 * Sends log messages to LinkManager.wLog with a Context stored by init; the tag is ignored, and d
 * and e drop messages entirely.
 */
package com.rendara.utils;

import android.content.Context;

import sdk.session.LinkManager;

/**
 * 日志统一输出
 */
public class MLog {

    private static Context context;

    /**
     * Must be called before any WithLog method; release clears the stored context.
     */
    public static void init(Context c) {
        context = c;
    }

    public static void release() {
        context = null;
    }

    public static void vWithLog(String tag, String msg) {
        LinkManager.wLog(context,msg);
    }

    public static void dWithLog(String tag, String msg) {
        LinkManager.wLog(context,msg);
    }

    public static void d(String tag, String msg) {
    }

    public static void iWithLog(String tag, String msg) {
        LinkManager.wLog(context,msg);
    }

    public static void eWithLog(String tag, String msg) {
        LinkManager.wLog(context,msg);
    }
    public static void e(String tag, String msg) {
    }
}
