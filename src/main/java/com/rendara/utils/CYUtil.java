/*
 * Builds, persists and exchanges the device account fields kept in UsrInfo. ri and ns derive the
 * registration ID, password, serial and SN from the device, and gss and in read them back from the
 * saved JSON file. out writes the SAVE_KEYS subset of UsrInfo to that file, and the QR pair moves
 * account data between devices as Base64 JSON. genS, genSS and genXak compute MD5 values from
 * UsrInfo's keys, with times in whole seconds.
 */
package com.rendara.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;

import com.rendara.R;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 用户信息的生成、保存与请求签名
 * 签名: md5(各字段 + 密钥), 用户信息以JSON保存在应用目录的 confName 文件中
 */
public class CYUtil {
    private static final String TAG = "CYUtil";
    // 保存的用户信息字段, 与 UsrInfo.parseIn 一致
    private static final String[] SAVE_KEYS = {"REG_ID", "REG_PS", "REG_SN", "REG_SERIAL", "SER_ID", "SER_PS",
            "SER_TOKEN", "SER_TOKEN_TIME", "SER_DATA_LOGIN", "SER_DATA_HEART", "NET_IP", "NET_ADDR", "NET_INFO"};

    /**
     * A new MD5Utils is made per call; callers slice the result and parse it as hex text.
     */
    private static String md5(String str) {
        return new MD5Utils().str2MD5(str);
    }

    private static String time() {
        // Unix time in whole seconds, as a decimal string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // 由设备MAC生成自动注册的账号和8位数字密码
    public static void ri(Context context, Map<String, String> map) {
        // The Wi-Fi MAC with its colons removed is the account ID.
        String id = NetType.WIFI.getMac(context).replace(":", "");
        String hash = md5(id + UsrInfo.Ins().getAppKEY());
        map.put("REG_ID", id);
        // The first 8 hex digits of the hash are taken mod 90000000 and offset by 10000000, so the
        // result is always 8 digits from 10000000 to 99999999; for example, hex 0000000f is 15,
        // giving 10000015.
        map.put("REG_PS", String.valueOf(10000000 + Long.parseLong(hash.substring(0, 8), 16) % 90000000));
    }

    // 设备序列号和SN, 已有时保留
    public static void ns(Context context, Map<String, String> map) {
        // Only an empty or missing serial is filled, so an imported one is kept.
        if (TextUtils.isEmpty(map.get("REG_SERIAL"))) {
            String serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is empty, the first 16 characters of the MAC's hash are used.
            map.put("REG_SERIAL", TextUtils.isEmpty(serial) ? md5(NetType.WIFI.getMac(context)).substring(0, 16) : serial);
        }
        if (TextUtils.isEmpty(map.get("REG_SN"))) {
            // The SN depends on the serial, so the serial has to be settled first; the SN is the
            // first 16 characters, upper-cased, of the hash of app ID plus serial.
            map.put("REG_SN", md5(UsrInfo.Ins().getAppID() + map.get("REG_SERIAL")).substring(0, 16).toUpperCase());
        }
    }

    // 读取已保存的设备序列号和SN
    public static void gss(Context context, Map<String, String> map) {
        // in returns an empty string for a missing or unreadable file.
        Map<String, String> saved = UsrInfo.Ins().parseIn(in(context, UsrInfo.Ins().getConfName()));
        UsrInfo.Ins().putInfo("REG_SERIAL", saved.get("REG_SERIAL"), map);
        UsrInfo.Ins().putInfo("REG_SN", saved.get("REG_SN"), map);
    }

    private static File confFile(Context context, String confName) {
        // The file goes under Utils.getRootPath: the external files directory when mounted,
        // otherwise internal storage.
        return new File(Utils.getRootPath(context), confName + ".json");
    }

    public static String in(Context context, String confName) {
        return Utils.getFileContentForPath(confFile(context, confName));
    }

    public static void out(Context context) {
        UsrInfo usrInfo = UsrInfo.Ins();
        ArrayMap<String, String> map = new ArrayMap<>();
        // Only the SAVE_KEYS fields are copied from UsrInfo into a fresh map.
        for (String key : SAVE_KEYS) {
            usrInfo.putInfo(key, usrInfo.getInfo(key), map);
        }
        // FileOutputStream replaces the file's content; a failed write is only logged.
        try (FileOutputStream out = new FileOutputStream(confFile(context, usrInfo.getConfName()))) {
            out.write(JsonHelper.getAsJson(map).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupportAutoReg(Context context) {
        return context.getResources().getBoolean(R.bool.support_auto_reg);
    }

    // 请求签名 [sign, time]
    public static String[] genS(String method) {
        UsrInfo usrInfo = UsrInfo.Ins();
        // The same time string is hashed and returned, so a receiver can recompute md5 of app ID,
        // method, time and app key.
        String time = time();
        return new String[]{md5(usrInfo.getAppID() + method + time + usrInfo.getAppKEY()), time};
    }

    public static void genSS(TransferFData.Sign sign) {
        long time = System.currentTimeMillis() / 1000;
        // The time is set on sign before hashing, and the hash joins from, id, time, nonce and
        // transfer key in that order.
        sign.setTime(time);
        sign.setSign(md5(sign.getFrom() + sign.getId() + time + sign.getNonce() + UsrInfo.Ins().getTransferKey()));
    }

    public static void genXak(UsrInfo usrInfo) {
        // xak is the md5 of the app ID followed by the VOD key.
        usrInfo.setXak(md5(usrInfo.getAppID() + usrInfo.getVodKey()));
    }

    // 换机: 导出账号信息
    public static String inQRText(Context context) {
        ArrayMap<String, String> map = new ArrayMap<>();
        UsrInfo.Ins().copyBaseInfo(map);
        // JSON is Base64-encoded without line breaks, so the whole text fits on one line for the
        // QR code.
        return Base64.encodeToString(JsonHelper.getAsJson(map).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // 换机: 导入账号信息并保存, 之后按保存的信息登录
    public static void outQRText(Context context, String text) {
        UsrInfo usrInfo = UsrInfo.Ins();
        // Reverses inQRText: Base64 decode, then UTF-8, then parse.
        Map<String, String> map = usrInfo.parseIn(new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8));
        // ns fills serial and SN only when the imported data lacks them.
        ns(context, map);
        // Stored login and heartbeat data are dropped, so the next login starts from the imported
        // account.
        usrInfo.delInfo("SER_DATA_LOGIN");
        usrInfo.delInfo("SER_DATA_HEART");
        // Each SAVE_KEYS value from the import is put into UsrInfo, and out then writes them to
        // the config file.
        for (String key : SAVE_KEYS) {
            usrInfo.putInfo(key, map.get(key));
        }
        out(context);
    }
}
