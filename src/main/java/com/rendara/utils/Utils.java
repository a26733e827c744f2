/*
 * Static helpers shared across the app, with no state besides one SecureRandom. They make random
 * nonces and a GMT+8 timestamp, and read device facts such as the CPU name, memory and disk size.
 * They read and write text files in app or external storage, look up package versions, and build
 * intents to install an APK or launch an app. They check the network and JSON replies, and look up
 * the public IP. The Handler shortcuts do nothing when the handler is null.
 */
package com.rendara.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * 62 characters: the digits, then lower-case letters, then upper-case letters.
     */
    private static final String NONCE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // 公网IP查询地址, 可由偏好 pub_ip_url 指定
    private static final String PUB_IP_URL = "http://ip-api.com/json/?lang=zh-CN";
    /**
     * One shared SecureRandom; SecureRandom methods are thread-safe.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String genNonceStr() {
        StringBuilder sb = new StringBuilder(16);
        // Each of the 16 characters is picked uniformly from NONCE_CHARS.
        for (int i = 0; i < 16; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    // 北京时间, 用作日志与文件名
    public static String genGMT8_FullTime() {
        // Fourteen digits from year to seconds with no separators; Locale.US keeps the digits
        // ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Fixed to GMT+8 regardless of the device time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with Hardware or model name wins, and the text after its
                // first colon is trimmed.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If neither line exists or the file cannot be read, Build.HARDWARE is returned.
        return Build.HARDWARE;
    }

    public static String getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes and is formatted in the system's short size form.
        return Formatter.formatShortFileSize(context, info.totalMem);
    }

    public static String getTotalDiskSpace(Context context) {
        // Measures the data partition, not external storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatShortFileSize(context, statFs.getTotalBytes());
    }

    public static String getRootPath(Context context) {
        // getExternalFilesDir may return null, so external storage is used only when present and
        // mounted, otherwise the internal files directory.
        File path = context.getExternalFilesDir("");
        if (path != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(path))) {
            return path.getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    // 未安装时返回 -1
    public static int getVerCode(Context context, String pkg) {
        try {
            // Any lookup failure, including a package that is not installed, reaches the catch and
            // gives -1.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSelfVerCode(Context context) {
        return getVerCode(context, context.getPackageName());
    }

    public static PackageInfo getDiskApkPackageInfo(Context context, String apkPath) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 不是JSON对象(如网关返回的html页面)时为true
    public static boolean jsonIsErr(String json) {
        try {
            // Only a JSON object passes, so a valid array or primitive also counts as an error, as
            // does anything that fails to parse.
            return !JsonParser.parseString(json).isJsonObject();
        } catch (Exception e) {
            return true;
        }
    }

    public static String getFileContentForPath(File file) {
        // Lines are joined with \n and no trailing newline, since readLine strips \r\n as well as
        // \n.
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (Exception e) {
            // A missing or unreadable file gives an empty string, not null.
            return "";
        }
        return sb.toString();
    }

    // 保存在外部存储根目录(不可用时为应用目录), 卸载后仍保留
    private static File sdFile(Context context, String name) {
        File dir = Environment.getExternalStorageDirectory();
        // Unavailable here means null or not writable by this app.
        if (dir == null || !dir.canWrite()) {
            dir = new File(getRootPath(context));
        }
        return new File(dir, name);
    }

    public static boolean saveDataToSD(Context context, String name, String data) {
        // FileOutputStream truncates any existing file, and any failure gives false.
        try (FileOutputStream out = new FileOutputStream(sdFile(context, name))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getStringFromSD(Context context, String name) {
        // Reads from the same place saveDataToSD chose, so both methods must keep using sdFile.
        return getFileContentForPath(sdFile(context, name));
    }

    public static void installAPKF(Context context, String authority, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, file URIs cannot be handed to other apps, so a FileProvider content
        // URI with read permission is used instead; authority must match a provider the app
        // declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void startApp(Context context, String pkg) {
        // Does nothing when the package has no launch intent, for example when it is not
        // installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 查询公网IP
     * @return [ip, 地址, 运营商], 失败为null
     */
    public static String[] getPubIPInfo() {
        // A pub_ip_url preference overrides the default endpoint.
        String url = AppAdapter.Ins().getStr("pub_ip_url");
        String json = OKHttpUtils.getIns().getUrlStr(TextUtils.isEmpty(url) ? PUB_IP_URL : url);
        JsonObject object = JsonHelper.getAsObject(json);
        // Field names follow the ip-api.com reply: query, country, regionName, city and isp.
        String ip = JsonHelper.getAsString(object, "query", "");
        // An empty or missing query field gives null.
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        // The address is country, region and city joined with no separator.
        String addr = JsonHelper.getAsString(object, "country", "") + JsonHelper.getAsString(object, "regionName", "")
                + JsonHelper.getAsString(object, "city", "");
        return new String[]{ip, addr, JsonHelper.getAsString(object, "isp", "")};
    }

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        view.setFocusable(focusable);
        // Focus is requested only when asked for; requestFocus returns false on a view that cannot
        // take focus.
        if (requestFocus) {
            view.requestFocus();
        }
    }

    /**
     * Shortcut for an empty message sent with no delay.
     */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    public static void sendMsg(Handler handler, Bundle data, int what) {
        sendMsg(handler, data, what, 0L);
    }

    public static void sendMsg(Handler handler, Bundle data, int what, long delay) {
        if (handler != null) {
            // The Bundle is attached with setData, and the receiver reads it through getData.
            Message msg = Message.obtain(handler, what);
            msg.setData(data);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delay) {
        // arg2 is always 0.
        sendMsgArg12(handler, arg1, 0, what, delay);
    }

    public static void sendMsgArg12(Handler handler, int arg1, int arg2, int what, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(Message.obtain(handler, what, arg1, arg2), delay);
        }
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) {
            // Removes every pending message with this what, delayed ones included.
            handler.removeMessages(what);
        }
    }
}
