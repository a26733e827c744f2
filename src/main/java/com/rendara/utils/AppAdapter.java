/*
 * Singleton wrapper over one private SharedPreferences file named by NAME. init must run before
 * any getter or setter, because sp is null until then and again after release. Each typed getter
 * gives a fixed default for a missing key, and writes go through apply, so they return before the
 * data reaches disk. Objects are stored as Java-serialized bytes in Base64, and image URL lists as
 * one semicolon-joined string under a resource key.
 */
package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.rendara.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SharedPreferences 存取
 */
public class AppAdapter {
    public static final String NAME = "rendara";
    private static AppAdapter ins;
    private SharedPreferences sp;

    private AppAdapter() {
    }

    /**
     * Lazily creates the instance; release sets it back to null, so the next call returns a new,
     * uninitialised one.
     */
    public static AppAdapter Ins() {
        if (ins == null) {
            synchronized (AppAdapter.class) {
                if (ins == null) {
                    ins = new AppAdapter();
                }
            }
        }
        return ins;
    }

    public void init(Application application) {
        sp = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * After this, calls through a held reference throw on the null sp until init runs again.
     */
    public void release() {
        sp = null;
        ins = null;
    }

    public String getStr(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public void saveStr(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as -1.
        return sp.getInt(key, -1);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return sp.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getB(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public void saveB(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    // 对象以序列化后的Base64字符串保存
    public Object getObj(String key) {
        String str = getStr(key);
        // A missing or empty value gives null without trying to decode.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Decoded with NO_WRAP to match saveObj, then deserialized; any decode or class failure is
        // logged and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveObj(String key, Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are read, which flushes all buffered object data
        // into bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // When writing fails, nothing is saved and the old value stays.
            return;
        }
        saveStr(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    public List<String> getSysImgUrls(Context context) {
        String str = getStr(context.getString(R.string.cache_img_urls));
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        // Splits on semicolons into a mutable copy; for example, "a.png;b.png" gives [a.png,
        // b.png].
        return new ArrayList<>(Arrays.asList(str.split(";")));
    }

    public void cacheSysImgUrls(Context context, List<String> urls) {
        // An empty list is stored as an empty string, which reads back as an empty list.
        saveStr(context.getString(R.string.cache_img_urls), TextUtils.join(";", urls));
    }
}
