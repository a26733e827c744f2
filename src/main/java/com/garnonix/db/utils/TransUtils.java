/*
 * Static helpers for locale handling, text file and asset I/O, and simple character checks. The
 * locale helpers map a language tag to a Locale, test whether it is Chinese, and derive a
 * translation target code. loadLanguageContext chooses, by API level, between returning a new
 * context and changing the given context's resources in place. The file readers return null on any
 * failure, and getCountryCodeList builds on the asset reader to load codes from a bundled JSON
 * list.
 */
package com.garnonix.db.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransUtils
{
    private static final String TAG = "TransUtils";

    /**
     * A null or empty tag falls back to the device default locale, which is why isCN() with no
     * argument checks the default language.
     */
    public static Locale getLocale(String lang)
    {
        return TextUtils.isEmpty(lang) ? Locale.getDefault() : Locale.forLanguageTag(lang);
    }

    public static boolean isCN()
    {
        return isCN("");
    }

    public static boolean isCN(String lang)
    {
        Locale locale = TransUtils.getLocale(lang);
        // This uses contains rather than equals, so any language code with "zh" inside it counts
        // as Chinese.
        return locale.getLanguage().contains("zh");
    }

    /**
     * A non-Chinese language returns only its language code, so "en-US" gives "en"; Chinese maps
     * to the simplified or traditional code held in resources.
     */
    public static String getDstLang(Context context, String dst_lang)
    {
        Locale locale       = TransUtils.getLocale(dst_lang);
        String country      = locale.getCountry().trim();
        String dst_lang_str = locale.getLanguage().trim();
        if (dst_lang_str.equals("zh"))
        {
            Resources resources = context.getResources();
            dst_lang_str = resources.getString(R.string.google_translation_def_simplified_chinese_lang);
            String def_tra_chi_str = resources.getString(R.string.google_translation_def_traditional_chinese_lang);
            String dst_lan_str = locale.toString().trim();
            // A script tag appears after "_#" in Locale.toString; for "zh-Hant" the string is
            // "zh__#Hant", so idx points at "Hant", which then replaces the empty country.
            int idx = dst_lan_str.contains("_#") ? dst_lan_str.indexOf("_#") + 2 : 0;
            if (idx > 0 && idx < dst_lan_str.length())
            {
                country = dst_lan_str.substring(idx);
            }
            // HK, TW or the Hant script select the traditional code, as in "zh-TW" or "zh-Hant";
            // plain "zh" or "zh-CN" keep the simplified code.
            if (!TextUtils.isEmpty(country) &&
                    (country.equalsIgnoreCase("HK")||country.equalsIgnoreCase("TW")||
                            country.equalsIgnoreCase("HANT")))
            {
                dst_lang_str = def_tra_chi_str;
            }
        }
        return dst_lang_str;
    }

    public static String getRootPath(Context context)
    {
        // The app's external files directory is preferred when its storage is mounted; otherwise
        // the internal files directory is used.
        File path = context.getExternalFilesDir("");
        String state = Environment.getExternalStorageState(path);
        if(state.equals(Environment.MEDIA_MOUNTED))
        {
            return path.getAbsolutePath();
        }
        else
        {
            path = context.getFilesDir();
        }
        return path.getAbsolutePath();
    }

    public static String getFileContentForPath(String pathDir)
    {
        if (TextUtils.isEmpty(pathDir))
        {
            return null;
        }
        String ret = null;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(pathDir);
            int len = -1;
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until the end of the stream; toString then decodes the
            // bytes with the platform default charset.
            while ((len = in.read(bytes)) > 0)
            {
                builder.write(bytes, 0, len);
            }
            ret = builder.toString();
        }
        catch (Exception e)
        {
            // Any failure, including a missing file, yields null rather than a partial string.
            ret = null;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (Exception e)
            {
            }
        }
        return ret;
    }

    public static boolean saveFileContentForPath(String pathDir, String content)
    {
        // Empty content is refused, so this method never writes an empty file and returns false
        // instead.
        if (TextUtils.isEmpty(pathDir) || TextUtils.isEmpty(content))
        {
            return false;
        }

        boolean ret = true;
        FileOutputStream out = null;
        try
        {
            // This truncates any existing file, and the content is encoded with the platform
            // default charset.
            out = new FileOutputStream(pathDir);
            out.write(content.getBytes());
        }
        catch (Exception e)
        {
            ret = false;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (Exception e)
            {
            }
        }
        return ret;
    }

    public static void applyLanguage(Context context, Locale locale)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // From Android N the locale list is set on the configuration; older versions set the
        // single locale field and apply it through updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            configuration.setLocales(new LocaleList(locale));
        }
        else
        {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    /**
     * Builds and returns a new context from the configuration with the given locale; only the
     * returned context carries the new locale.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context createConfigurationResources(Context context, Locale locale)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public static boolean isContainChinese(String checkStr)
    {
        if (TextUtils.isEmpty(checkStr))
        {
            return false;
        }
        // Returns true on the first character from the ideograph range or from the listed
        // full-width punctuation marks.
        Pattern  pattern = Pattern.compile("[\u4E00-\u9FA5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]");
        Matcher  matcher = pattern.matcher(checkStr);
        boolean bRet     = false;
        if (matcher.find())
        {
            bRet = true;
        }
        return bRet;
    }

    public static boolean isContainLowerCase(String checkStr)
    {
        if (TextUtils.isEmpty(checkStr))
        {
            return false;
        }
        // find needs only one matching letter, so "ABc" counts as containing lower case, and the
        // upper-case check below works the same way.
        Pattern  pattern = Pattern.compile("[a-z]+");
        Matcher  matcher = pattern.matcher(checkStr);
        return matcher.find();
    }

    public static boolean isContainUpperCase(String checkStr)
    {
        if (TextUtils.isEmpty(checkStr))
        {
            return false;
        }
        Pattern  pattern = Pattern.compile("[A-Z]+");
        Matcher  matcher = pattern.matcher(checkStr);
        return matcher.find();
    }

    /**
     * Callers must use the returned value: from API N it is a new configuration context, while
     * below N the passed context's resources are changed and that same context comes back.
     */
    public static Context loadLanguageContext(Context context, String lang)
    {
        Locale locale = TransUtils.getLocale(lang);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            context = TransUtils.createConfigurationResources(context, locale);
        }
        else
        {
            TransUtils.applyLanguage(context, locale);
        }
        return context;
    }

    /**
     * Uses the same chunked read as getFileContentForPath, but reads from the app's bundled
     * assets; it returns null for an empty name or any read failure.
     */
    public static String getFileContentForAssets(Context context, String assetsPathName)
    {
        if (TextUtils.isEmpty(assetsPathName))
        {
            return null;
        }
        String ret = null;
        InputStream in = null;
        try
        {
            in = context.getAssets().open(assetsPathName);
            int len = -1;
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = in.read(bytes)) > 0)
            {
                builder.write(bytes, 0, len);
            }
            ret = builder.toString();
        }
        catch (Exception e)
        {
            ret = null;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (Exception e)
            {
            }
        }
        return ret;
    }

    public static List<String> getCountryCodeList(Context context)
    {
        // Expects a JSON array of objects that each hold a "code" string; the codes are trimmed
        // and kept in file order.
        String jsonStr = getFileContentForAssets(context, "translation/country_code.json");
        JsonElement  jsonElement = JsonParser.parseString(jsonStr);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        List<String> codeList = new ArrayList<>();
        int size = jsonArray.size();
        for (int i = 0; i < size; i++)
        {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            String code = jsonObject.get("code").getAsString().trim();
            codeList.add(code);
        }
        return codeList;
    }
}
