/*
 * Resolves the app's display language from a saved tag and applies it to a Context. The saved tag
 * is read through AppAdapter under the key held by the app_language string resource. An empty tag
 * means the system default locale. getLocale turns a tag into a Locale. selectLanguage applies it,
 * switchLanguage stores or clears the tag and then applies it, and the getDstLang variants map a
 * locale to a translation language code, with Chinese split into simplified and traditional.
 */
package com.rendara.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rendara.R;

import java.util.Locale;

/**
 * 语言选择工具
 */
public class LangUtils {
    /**
     * Reads the saved tag on every call, so a change made by switchLanguage shows at once; with
     * nothing saved, getLocale falls back to the JVM default locale.
     */
    public static Locale getAppLocale(Context context) {
        return getLocale(AppAdapter.Ins().getStr(context.getString(R.string.app_language)));
    }

    public static boolean isCN(Context context) {
        Locale locale = getAppLocale(context);
        MLog.d("isCN",locale.toString());
        String lang = locale.getLanguage();
        // This is a substring test on the language code, so any Chinese variant counts; tag zh-TW
        // gives language zh and returns true.
        return lang.contains("zh");
    }

    /**
     * Maps the app locale to a translation target: Chinese becomes one of two resource-defined
     * codes, and any other language is returned as its bare language code (en-US gives en).
     */
    public static String getDstLang(Context context) {
        Locale locale = getAppLocale(context);
        String country = locale.getCountry().trim();
        String language = locale.getLanguage().trim();
        if (language.equals("zh")) {
            Resources res = context.getResources();
            String zh_cn_lang = res.getString(R.string.google_translation_def_simplified_chinese_lang);
            String zh_tw_lang = res.getString(R.string.google_translation_def_traditional_chinese_lang);
            String lang = locale.toString().trim();
            // Locale.toString appends the script after _#, so zh-Hant gives zh__#Hant; the text
            // after the marker replaces the country so the script can pick traditional Chinese,
            // while zh-Hans-CN gives zh_CN_#Hans and ends up simplified.
            if (lang.contains("_#")) {
                int index = lang.indexOf("_#");
                index+=2;
                if (index>0&&index<lang.length()) {
                    country = lang.substring(index);
                }
            }
            if (!TextUtils.isEmpty(country)) {
                // Hong Kong, Taiwan or the Hant script select traditional; any other country or
                // script, or none at all, falls through to simplified.
                if (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HANT")) {
                    return zh_tw_lang;
                }
            }
            return zh_cn_lang;
        }
        return language;
    }

    /**
     * Uses the same mapping as the one-argument form but for an explicit tag instead of the saved
     * one; an empty tag means the device default locale.
     */
    public static String getDstLang(Context context, String lang) {
        Locale locale = getLocale(lang);
        String country = locale.getCountry().trim();
        String language = locale.getLanguage().trim();
        MLog.d("getDstLang ",country+ " " + language);
        if (language.equals("zh")) {
            Resources res = context.getResources();
            String zh_cn_lang = res.getString(R.string.google_translation_def_simplified_chinese_lang);
            String zh_tw_lang = res.getString(R.string.google_translation_def_traditional_chinese_lang);
            // The parameter is reused to hold the locale's string form for the script check below.
            lang = locale.toString().trim();
            if (lang.contains("_#")) {
                int index = lang.indexOf("_#");
                index+=2;
                if (index>0&&index<lang.length()) {
                    country = lang.substring(index);
                }
            }
            if (!TextUtils.isEmpty(country)) {
                if (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HANT")) {
                    return zh_tw_lang;
                }
            }
            return zh_cn_lang;
        }
        return language;
    }


    /**
     * 转化语言标记
     */
    public static Locale getLocale(String language) {
        // A null or empty tag means follow the system, so the current default locale is returned.
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        } else {
            // Expects a hyphenated BCP 47 tag such as zh-TW or en.
            return Locale.forLanguageTag(language);
        }
    }

    public static String getSysLangParams(Context context) {
        // An empty tag is passed, so the result follows the device default locale rather than the
        // saved app language.
        String lang = getDstLang(context,"");
        // The two Chinese codes are shortened only when the translation resource strings hold
        // exactly zh-CN or zh-TW; any other value passes through unchanged.
        if ("zh-CN".equals(lang)) {
            lang = "zh";
        } else if ("zh-TW".equals(lang)) {
            lang = "tw";
        }
        return lang;
    }

    /**
     * 更新语言
     */
    public static Context updateLanguage(Context context) {
        // The returned context, not the argument, carries the chosen locale on Android N and
        // later.
        return selectLanguage(context, AppAdapter.Ins().getStr(context.getString(R.string.app_language)));
    }

    /**
     * 根据lang切换语言
     *
     * @param lang "" 表示跟随系统语言
     */
    public static Context selectLanguage(Context context, String lang) {
        Locale locale = getLocale(lang);
        MLog.d("selectLanguage",locale.toString());
        // From N on, the locale goes into a new configuration context, so the caller must use the
        // return value; below N the existing resources are updated in place and the same context
        // comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createConfigurationResources(context, locale);
        } else {
            applyLanguage(context, locale);
        }
        return context;
    }

    /**
     * selectLanguage reaches this only below N, where the locale field is set and pushed with
     * updateConfiguration so the current resources switch language.
     */
    private static void applyLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        // Only the returned context resolves resources in the new locale.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 关于APP语言切换问题处理
     *
     * @param lang "" 表示跟随系统语言
     */
    public static void switchLanguage(Context context, String lang) {
        // The app_language resource text is the storage key, the same key getAppLocale and
        // updateLanguage read.
        String str = context.getString(R.string.app_language);
        AppAdapter adapter = AppAdapter.Ins();
        String appLanguage = adapter.getStr(str);
        // Following the system is stored as no entry: an existing entry is removed, and if there
        // is none there is nothing to change.
        if (TextUtils.isEmpty(lang)) {
            //跟随系统不需要记录
            if (TextUtils.isEmpty(appLanguage)) {
                return;
            } else {
                adapter.remove(str);
            }
        } else {
            // A different non-empty tag is saved; choosing the current tag again returns early
            // without reapplying it.
            if (TextUtils.isEmpty(appLanguage) || !appLanguage.equals(lang)) {
                adapter.saveStr(str, lang);
            } else {
                return;
            }
        }
        // The context returned by selectLanguage is not kept here.
        selectLanguage(context, lang);

    }


}
