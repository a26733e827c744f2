/*
 * Turns a server reply string into fields on one reusable parser and then into stored user and app
 * settings. parse first resets per-reply fields, sorts the reply into empty, HTML page, unreadable
 * JSON or coded JSON object, and lets handleCode map the code to a state and decide whether the
 * "data" object is read. From that object it stores a contact string, a notice, cached image URLs,
 * a list of packages with newer versions, client credentials and token timing, and hands the
 * object to HostUtil. Callers then read the getters or call fillUserInfo, which copies the results
 * into a UsrInfo.
 */
package login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logger.TagLogger;

public final class LoginParser {
    public boolean imgChanged;
    public boolean noticeChanged;
    public boolean tokenUsable;

    /**
     * Result code from the reply, or a negative local code (-4 empty reply, -7 HTML page or
     * unreadable JSON); -1 after reset means nothing was parsed yet.
     */
    public int code = -1;

    /**
     * Status derived from code by handleCode and copied into UsrInfo by fillUserInfo; -1 after
     * reset.
     */
    public int state;
    public String msgStr;
    /**
     * Client id and password survive reset and are only replaced by non-empty values from a reply,
     * so a reply without them keeps the last ones.
     */
    public String serId;
    public String serPs;
    public String serToken;
    /**
     * Raw reply and tag of the last parse call; reset leaves them, but parse overwrites both
     * before anything else, even for an empty reply.
     */
    public String serData;
    public String serTag;
    /**
     * Parsed from the client "duration" field; 0 when absent or not a number.
     */
    public long expire;
    /**
     * Parsed from the client "expire_time" field; 0 when absent or not a number.
     */
    public long expireTimeStamp;
    /**
     * Current notice text; reset reloads it from AppAdapter so saveNotice can compare against what
     * is stored.
     */
    public String noticeText;
    /**
     * Notice display time in milliseconds once saveNotice has run; reset sets -1, which differs
     * from any non-negative duration, so the first saveNotice after each parse marks the notice
     * changed and rewrites it.
     */
    public long noticeDuration;
    /**
     * Token time minus curTime in milliseconds, set only when the token check in parse runs; see
     * there for the two-minute reduction.
     */
    public long timeDiff;
    /**
     * Later of device clock and server time in milliseconds, stored as SER_TOKEN_TIME by
     * fillUserInfo; 0 when no token time was checked.
     */
    public long curTime;
    /**
     * Holds UpdateApp entries that have a download URL; cleared by reset and rebuilt by each
     * accepted parse.
     */
    public ArrayList updateList;
    public Context context;
    /**
     * Used only to format times for log output.
     */
    public SimpleDateFormat dateFormat;

    public LoginParser(Context context) {
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.updateList = new ArrayList<>();
        // reset reads the stored notice text through a string resource, so context must already be
        // assigned.
        this.reset();
    }

    /**
     * Always copies message and state; credentials, token time, expiry and the raw reply are
     * written only when serData, serTag and serId are all non-empty, which fails for an empty
     * reply and before any client id was received.
     */
    public final void fillUserInfo(UsrInfo usrInfo) {
        usrInfo.setMsgStr(this.msgStr);
        usrInfo.setState(this.state);
        if (!TextUtils.isEmpty(this.serData) && !TextUtils.isEmpty(this.serTag) && !TextUtils.isEmpty(this.serId)) {
            usrInfo.putInfo("SER_ID", this.serId);
            usrInfo.putInfo("SER_PS", this.serPs);
            usrInfo.putInfo("SER_TOKEN", this.serToken);
            usrInfo.putInfo("SER_TOKEN_TIME", String.valueOf(this.curTime));
            usrInfo.setExpireTimeStamp(this.expireTimeStamp);
            // Tag "1-1-2" also sets the expire value and keeps the raw reply under SER_DATA_LOGIN
            // while the user info reports a good login, deleting it otherwise; tag "1-1-3" does
            // the same under SER_DATA_HEART without touching expire.
            if ("1-1-2".equals(this.serTag)) {
                usrInfo.setExpire(this.expire);
                if (usrInfo.isLoginOK()) {
                    usrInfo.putInfo("SER_DATA_LOGIN", this.serData);
                } else {
                    usrInfo.delInfo("SER_DATA_LOGIN");
                }
            }
            if ("1-1-3".equals(this.serTag)) {
                if (usrInfo.isLoginOK()) {
                    usrInfo.putInfo("SER_DATA_HEART", this.serData);
                } else {
                    usrInfo.delInfo("SER_DATA_HEART");
                }
            }
            // Saves through the UsrInfo singleton with this parser's context, only inside the
            // guarded branch, so a call that fails the check above persists nothing here.
            UsrInfo.Ins().writeUserInfo(this.context);
        }
    }

    /**
     * Compares the new text and duration with the current ones and, on a change, persists both
     * under the resource keys; noticeChanged stays true until reset, so later calls before the
     * next reset keep writing.
     */
    public final void saveNotice(String str, long j) {
        String string = this.context.getString(R.string.notice_text);
        String string2 = this.context.getString(R.string.notice_duration);
        // Counts as a change when no text is held, the text differs, or the duration differs.
        // Example: after reset the held text is the stored "Hi" and the duration -1;
        // saveNotice("Hi", 30000) differs in duration, so "Hi" and 30000 are written. str must be
        // non-null whenever a text is held.
        if (TextUtils.isEmpty(this.noticeText) || !str.equals(this.noticeText) || this.noticeDuration != j) {
            this.noticeChanged = true;
            this.noticeText = str;
        }
        if (this.noticeChanged) {
            // An empty notice removes the text key and stores duration 0 instead of the passed
            // value.
            if (TextUtils.isEmpty(this.noticeText)) {
                AppAdapter.Ins().remove(string);
                this.noticeDuration = 0;
            } else {
                AppAdapter.Ins().saveStr(string, this.noticeText);
                this.noticeDuration = j;
            }
            AppAdapter.Ins().saveLong(string2, this.noticeDuration);
        }
    }

    /**
     * Maps code to state and tokenUsable and returns whether parse should go on to read the
     * reply's data object. parse calls it before the client token is read, so serToken is still
     * null from reset and the accept cases set tokenUsable true; the token check later in parse
     * can overwrite that.
     */
    public final boolean handleCode() {
        switch (this.code) {
            case 0:
            case 10012:
            case 10020:
                // Accepted codes give state -2. Example: code 0 right after reset gives state -2,
                // tokenUsable true, return true.
                this.state = -2;
                if (!TextUtils.isEmpty(this.serToken)) {
                    return true;
                }
                this.tokenUsable = true;
                return true;
            case 10014:
                this.state = -8;
                this.tokenUsable = false;
                return false;
            case 10015:
                this.state = -5;
                this.tokenUsable = false;
                return false;
            case 10016:
                // Unlike the other rejected codes, 10016 still returns true, so the data object is
                // read with state -3.
                this.state = -3;
                this.tokenUsable = false;
                return true;
            case 10017:
                this.state = -2;
                if (!TextUtils.isEmpty(this.serToken)) {
                    return true;
                }
                this.tokenUsable = true;
                return true;
            case 10032:
                this.state = -9;
                this.tokenUsable = false;
                return false;
            default:
                // Unlisted positive codes collapse to -6; zero never reaches here, so negative
                // codes, including parse's own -4 and -7, pass through unchanged as the state,
                // e.g. code -7 gives state -7.
                if (this.code > 0) {
                    this.state = -6;
                } else {
                    this.state = this.code;
                }
                this.tokenUsable = false;
                return false;
        }
    }

    /**
     * Returns handleCode's verdict for error replies, false for rejected codes, and true for
     * accepted ones whether or not a data object follows. Fields set here persist until the next
     * parse or reset.
     */
    public final boolean parse(String str, String str2) {
        this.reset();
        // Stored before any check, so fillUserInfo sees the raw reply and tag even after a failed
        // parse.
        this.serData = str;
        this.serTag = str2;
        if (TextUtils.isEmpty(str)) {
            // An empty or null reply gives code -4, hence state -4 and false.
            this.msgStr = "JNULL";
            this.code = -4;
            return this.handleCode();
        } else {
            // 13 is the length of the opening tags, so titleStart points at the title text;
            // indexOf's -1 for a missing closing tag makes the length check fail. Example:
            // "<html><head><title>502</title></head>" gives titleStart 19, titleEnd 22, message
            // "502", code -7.
            int titleStart = str.indexOf("<head><title>") + 13;
            int titleEnd = str.indexOf("</title></head>");
            // an HTML page instead of JSON: its title becomes the message
            if (titleStart > 0 && titleEnd - titleStart > 0) {
                this.msgStr = str.substring(titleStart, titleEnd);
                this.code = -7;
                return this.handleCode();
            }
            JsonObject jsonObject;
            try {
                // parseString throws on malformed text and getAsJsonObject throws when the top
                // level is not an object, such as an array; both land in the catch and become
                // "JFmtErr" with code -7.
                jsonObject = JsonParser.parseString(str).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("LoginParser", "LoginParser parse: " + e.getMessage());
                jsonObject = null;
            }
            if (jsonObject == null) {
                this.msgStr = "JFmtErr";
                this.code = -7;
                return this.handleCode();
            }
            this.code = JsonHelper.getAsInt(jsonObject, "code");
            this.msgStr = JsonHelper.getAsString(jsonObject, "msg");
            // Only a true verdict reads further; a missing data object still returns true with
            // nothing beyond code and message read.
            if (this.handleCode()) {
                JsonObject object = JsonHelper.getAsObject(jsonObject, "data");
                if (object != null) {
                    JsonObject appObject = JsonHelper.getAsObject(object, "app");
                    if (appObject != null) {
                        // The contact value is stored under a resource-named key each time an app
                        // object is present.
                        String string = this.context.getString(R.string.contact_key);
                        String str3 = JsonHelper.getAsString(appObject, "contact");
                        AppAdapter.Ins().saveStr(string, str3);
                    }

                    long timeStampDiff = 0;
                    String asString;
                    // Notices are read only when an app object exists and the tag is empty or
                    // anything other than "1-1-2". The notice object is keyed by the user's
                    // content tag and only the first array item counts; a missing notice, empty
                    // array or empty txt clears the stored notice via saveNotice("", 0).
                    if ((appObject != null) && (TextUtils.isEmpty(str2) || !str2.equals("1-1-2"))) {
                        String itemTag = UsrInfo.Ins().getContentTAG();
                        JsonObject asObject = JsonHelper.getAsObject(appObject, "notice");
                        if (asObject == null) {
                            this.saveNotice("", 0);
                        } else {
                            JsonArray asArray = JsonHelper.getAsArray(asObject, itemTag);
                            int noticeCount;
                            if (asArray == null) {
                                noticeCount = 0;
                            } else {
                                noticeCount = asArray.size();
                            }
                            if (noticeCount <= 0) {
                                this.saveNotice("", 0);
                            } else {
                                JsonObject noticeItem = asArray.get(0).getAsJsonObject();
                                asString = JsonHelper.getAsString(noticeItem, "txt");
                                if (TextUtils.isEmpty(asString)) {
                                    this.saveNotice("", 0);
                                } else {
                                    String str3 = JsonHelper.getAsString(noticeItem, "time");
                                    try {
                                        // time is in seconds, so "30" gives 30000 ms; an
                                        // unparsable value leaves 0.
                                        timeStampDiff = Long.parseLong(str3) * 1000;
                                    } catch (Exception e) {
                                    }
                                    this.saveNotice(asString, timeStampDiff);
                                }
                            }
                        }
                    }

                    // Image URLs use the same gating and content-tag key as the notice.
                    if ((appObject != null) && (TextUtils.isEmpty(str2) || !str2.equals("1-1-2"))) {
                        String itemTag = UsrInfo.Ins().getContentTAG();
                        JsonObject imgObject = JsonHelper.getAsObject(appObject, "img");
                        if (imgObject != null) {
                            JsonArray asArray1 = JsonHelper.getAsArray(imgObject, itemTag);
                            int imgCount;
                            if (asArray1 == null) {
                                imgCount = 0;
                            } else {
                                imgCount = asArray1.size();
                            }
                            if (imgCount > 0) {
                                List<String> sysImgUrls = AppAdapter.Ins().getSysImgUrls(this.context);
                                ArrayList<String> urlList = new ArrayList<>(imgCount);
                                // A null cache counts as empty, so every URL then marks a change.
                                int backupSize = sysImgUrls==null ? 0 : sysImgUrls.size();
                                for (int index = 0; index < imgCount; ++index) {
                                    JsonElement jsonItem = asArray1.get(index);
                                    String urlStr = jsonItem.getAsString();
                                    // Skips empty and repeated URLs; any URL missing from the
                                    // cache marks a change, and the whole de-duplicated list then
                                    // replaces the cache. Example: cache [a, b], server [a, a, c]
                                    // gives list [a, c], c is new, so the cache becomes [a, c];
                                    // server [a] alone changes nothing and the cache stays [a, b].
                                    if (!TextUtils.isEmpty(urlStr) && !urlList.contains(urlStr)) {
                                        if (backupSize <= 0 || !sysImgUrls.contains(urlStr)) {
                                            this.imgChanged = true;
                                        }
                                        urlList.add(urlStr);
                                    }
                                }
                                if (this.isImgChanged()) {
                                    AppAdapter.Ins().cacheSysImgUrls(this.context, urlList);
                                }
                            }
                        }
                    }

                    // The upgrade list is rebuilt from scratch; with no app object or no upgrade
                    // entries it stays empty.
                    if (this.updateList != null) {
                        this.updateList.clear();
                        if (appObject != null) {
                            JsonArray upgradeArray = JsonHelper.getAsArray(appObject, "upgrade");
                            int upgradeCount;
                            if (upgradeArray == null) {
                                upgradeCount = 0;
                            } else {
                                upgradeCount = upgradeArray.size();
                            }
                            if (upgradeCount != 0) {
                                // Candidates are keyed by package name with their installed
                                // versionCode: the app itself first with the default tip, then
                                // packages from the resource array, each with the tip at the same
                                // index or the default when the tips array is shorter.
                                Resources resources = this.context.getResources();
                                String[] checkUpdatePkgs = resources.getStringArray(R.array.key_need_check_update_packages);
                                String[] checkUpdateTips = resources.getStringArray(R.array.key_need_check_update_tips);
                                String strCheckUpdateDefltTip = resources.getString(R.string.self_check_update_tips);
                                int pkgCount;
                                if (checkUpdatePkgs == null) {
                                    pkgCount = 0;
                                } else {
                                    pkgCount = checkUpdatePkgs.length;
                                }
                                int tipCount;
                                if (checkUpdateTips == null) {
                                    tipCount = 0;
                                } else {
                                    tipCount = checkUpdateTips.length;
                                }
                                PackageManager packageManager = this.context.getPackageManager();
                                ArrayMap arrayMap = new ArrayMap<>();
                                String curPackageName = this.context.getPackageName();
                                try {
                                    // If the app's own package info can't be read, it is left out
                                    // and its entry in the upgrade array is then ignored here.
                                    PackageInfo curPackageInfo = packageManager.getPackageInfo(curPackageName, 0);
                                    UpdateApp curUpdateApp = new UpdateApp();
                                    curUpdateApp.setPackageName(curPackageName);
                                    curUpdateApp.setVersion(curPackageInfo.versionCode);
                                    curUpdateApp.setTips(strCheckUpdateDefltTip);
                                    arrayMap.put(curPackageName, curUpdateApp);
                                } catch (Exception e) {
                                }

                                // entries look like "<package>-<mode>": mode 0 always checks, mode 1 only when installed
                                for (int index = 0; index < pkgCount; ++index) {
                                    String each1 = checkUpdatePkgs[index];
                                    if (!TextUtils.isEmpty(each1)) {
                                        // The app's own package is skipped here so its entry keeps
                                        // the default tip put in above.
                                        if (!each1.equals(curPackageName)) {
                                            String[] parts = each1.split("-");
                                            // Entries with no mode part after splitting are
                                            // ignored.
                                            if (parts.length >= 2) {
                                                int pkgVersion2 = 0;
                                                String pkgName1 = parts[0];
                                                TagLogger.tag("LoginParser").log("parseUpgrade %s", pkgName1);
                                                PackageInfo packageInfo1 = null;
                                                try {
                                                    packageInfo1 = packageManager.getPackageInfo(pkgName1, 0);
                                                    pkgVersion2 = packageInfo1.versionCode;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                }
                                                // && binds tighter than ||, so mode "0" is added
                                                // even when the package is absent, with version 0,
                                                // while mode "1" needs it installed. Example:
                                                // "com.x-1" not installed is skipped; "com.x-0" is
                                                // added with version 0.
                                                if (parts[1].equals("0") || parts[1].equals("1") && packageInfo1 != null) {
                                                    UpdateApp updateApp1 = new UpdateApp();
                                                    updateApp1.setPackageName(pkgName1);
                                                    updateApp1.setTips(index < tipCount ? checkUpdateTips[index] : strCheckUpdateDefltTip);
                                                    updateApp1.setVersion(pkgVersion2);
                                                    MLog.d("LoginParser", "add packageName=" + pkgName1);
                                                    arrayMap.put(pkgName1, updateApp1);
                                                }
                                            }
                                        }
                                    }
                                }

                                String pkgName2 = null;
                                String pkgVersionStr = null;
                                // Server entries only touch packages already among the candidates.
                                // A version not above the installed one removes the candidate,
                                // with an unparsable version read as 0; a higher one with a
                                // non-empty url sets its url and tip. Example: installed 40,
                                // server "41" with a url keeps it; "40" drops it.
                                for (int index = 0; index < upgradeCount; ++index) {
                                    JsonObject jsonObj2 = upgradeArray.get(index).getAsJsonObject();
                                    pkgName2 = JsonHelper.getAsString(jsonObj2, "packagename");
                                    UpdateApp updateApp2 = (UpdateApp) arrayMap.get(pkgName2);
                                    if (updateApp2 != null) {
                                        pkgVersionStr = JsonHelper.getAsString(jsonObj2, "version");
                                        int pkgVersion2 = 0;
                                        try {
                                            pkgVersion2 = Integer.parseInt(pkgVersionStr);
                                        } catch (Exception e) {
                                        }
                                        if (pkgVersion2 <= updateApp2.getVersion()) {
                                            arrayMap.remove(pkgName2);
                                        } else {
                                            String pkgUrl = JsonHelper.getAsString(jsonObj2, "url");
                                            if (!TextUtils.isEmpty(pkgUrl)) {
                                                updateApp2.setUrl(pkgUrl);
                                                updateApp2.setTips(index < tipCount ? checkUpdateTips[index] : strCheckUpdateDefltTip);
                                            }
                                        }
                                    }
                                }
                                // Only candidates that received a url reach updateList, so
                                // packages the server never names, or names without a url, are
                                // dropped.
                                UpdateApp candidate = null;
                                Iterator ite = arrayMap.keySet().iterator();
                                while (ite.hasNext()) {
                                    candidate = (UpdateApp) arrayMap.get(ite.next());
                                    if (!TextUtils.isEmpty(candidate.getUrl())) {
                                        this.updateList.add(candidate);
                                    }
                                }
                                MLog.d("LoginParser", "updateApps=" + this.updateList);
                            }
                        }
                    }
                    TagLogger.tag("LoginParser").log("handleSingleUpdateTag");
                    // Falls back to the app object's single upgrade fields for the app itself when
                    // the list doesn't already contain it. It is added only when version and url
                    // are both non-empty and the version, read as int, exceeds the installed
                    // versionCode, e.g. server "42" over installed 40; empty notes fall back to
                    // the resource tip. Any parse or package lookup failure skips it silently.
                    if (appObject != null) {
                        UpdateApp updateApp = new UpdateApp();
                        updateApp.setPackageName(this.context.getPackageName());
                        if (!this.updateList.contains(updateApp)) {
                            String singleUpdateVersion = JsonHelper.getAsString(appObject, "upgrade_version");
                            String singleUpdateUrl = JsonHelper.getAsString(appObject, "upgrade_url");
                            String singleUpdateTips = JsonHelper.getAsString(appObject, "upgrade_notes");
                            TagLogger.tag("LoginParser").log("handleSingleUpdateTag upgradeVersion=" + singleUpdateVersion + " upgradeUrl=" + singleUpdateUrl);
                            if (!TextUtils.isEmpty(singleUpdateVersion)) {
                                if (!TextUtils.isEmpty(singleUpdateUrl)) {
                                    try {
                                        int serVersionCode = Integer.parseInt(singleUpdateVersion);
                                        int localVersionCode = this.context.getPackageManager().getPackageInfo(updateApp.getPackageName(), 0).versionCode;
                                        updateApp.setVersion(localVersionCode);
                                        if (updateApp.getVersion() < serVersionCode) {
                                            updateApp.setTips(TextUtils.isEmpty(singleUpdateTips) ? this.context.getString(R.string.self_check_update_tips) : singleUpdateTips);
                                            updateApp.setUrl(singleUpdateUrl);
                                            this.updateList.add(updateApp);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }

                    JsonObject clientObject = JsonHelper.getAsObject(object, "client");
                    if (clientObject != null) {
                        // expire_time and duration are read as longs below, each falling back to 0
                        // when absent or not a number.
                        String expTime = JsonHelper.getAsString(clientObject, "expire_time");
                        String objClientId = JsonHelper.getAsString(clientObject, "client_id");
                        String objPassword = JsonHelper.getAsString(clientObject, "password");
                        String duration = JsonHelper.getAsString(clientObject, "duration");
                        String objToken = JsonHelper.getAsString(clientObject, "token");
                        TagLogger.tag("LoginParser").log("expireTime = %s", expTime);
                        TagLogger.tag("LoginParser").log("duration = %s", duration);
                        long clientTime = JsonHelper.getAsLong(clientObject, "time");
                        try {
                            this.expireTimeStamp = Long.parseLong(expTime);
                        } catch (Exception e) {
                            this.expireTimeStamp = 0;
                        }

                        try {
                            this.expire = Long.parseLong(duration);
                        } catch (Exception e) {
                            this.expire = 0;
                        }

                        // Id and password are replaced only by non-empty values, so earlier ones
                        // survive a reply that omits them.
                        if (!TextUtils.isEmpty(objClientId)) {
                            this.serId = objClientId;
                        }
                        if (!TextUtils.isEmpty(objPassword)) {
                            this.serPs = objPassword;
                        }
                        
                        // A missing token becomes an empty string, not null, and leaves
                        // tokenUsable as handleCode set it.
                        if (TextUtils.isEmpty(objToken)) {
                            this.serToken = "";
                        } else {
                            this.serToken = objToken;
                            // The token time check runs only when the server sent a non-zero time
                            // and the token has exactly five dash-separated parts.
                            if (clientTime != 0) {
                                // the token's second dash-separated part holds its time in seconds
                                String[] vals = objToken.split("-");
                                if (vals.length == 5) {
                                    // Server time arrives in seconds and becomes milliseconds; the
                                    // later of server and device clock is taken as now.
                                    long serTime = new Date(clientTime * 1000).getTime();
                                    long devTime = System.currentTimeMillis();
                                    this.curTime = Math.max(devTime, serTime);
                                    Date tokenTime = new Date(Long.parseLong(vals[1]) * 1000);
                                    TagLogger.tag("LoginParser").log("tokenTime %s", this.dateFormat.format(tokenTime));
                                    TagLogger.tag("LoginParser").log("ser Time %s", this.dateFormat.format(new Date(serTime)));
                                    TagLogger.tag("LoginParser").log("dev Time %s", devTime);
                                    TagLogger.tag("LoginParser").log("cur Time %s", this.curTime);
                                    // A token time at or before now makes the token usable. When
                                    // it lies more than two minutes ahead, timeDiff loses 120000
                                    // ms. Example: 300 s ahead gives timeDiff 300000, not usable,
                                    // reduced to 180000; 60 s ahead stays 60000.
                                    this.timeDiff = tokenTime.getTime() - this.curTime;
                                    this.tokenUsable = this.timeDiff <= 0;
                                    if (!this.tokenUsable && this.timeDiff > 120000) {
                                        this.timeDiff -= 120000;
                                    }
                                }
                            }
                        }
                    }
                    // Host handling gets the whole data object on every accepted reply that has
                    // one, with or without an app or client part.
                    HostUtil.Ins().handleServerHosts(this.context, object);
                }
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Clears per-reply results but not serId, serPs, serData or serTag, and reloads noticeText
     * from storage so the next saveNotice compares against the persisted notice.
     */
    public final void reset() {
        if (this.updateList != null) {
            this.updateList.clear();
        }
        this.tokenUsable = false;
        this.imgChanged = false;
        this.noticeChanged = false;
        this.code = -1;
        this.state = -1;
        this.msgStr = null;
        this.serToken = null;
        this.timeDiff = 0;
        this.curTime = 0;
        this.expire = 0;
        this.expireTimeStamp = 0;
        // -1 marks the duration as not yet set for this reply; see saveNotice.
        this.noticeDuration = -1;
        this.noticeText = AppAdapter.Ins().getStr(this.context.getString(R.string.notice_text));
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Milliseconds, 0 unless parse ran the token time check.
     */
    public final long getTimeDiff() {
        return this.timeDiff;
    }

    public final long getNoticeDuration() {
        return this.noticeDuration;
    }

    public final String getNoticeText() {
        return this.noticeText;
    }

    /**
     * Returns the parser's own list, which the next parse or reset clears.
     */
    public final List<UpdateApp> getUpdateList() {
        return this.updateList;
    }

    public final boolean isImgChanged() {
        return this.imgChanged;
    }

    public final boolean isTokenUsable() {
        return this.tokenUsable;
    }

    public final boolean isNoticeChanged() {
        return this.noticeChanged;
    }

    /**
     * Overrides the message that fillUserInfo copies into the user info.
     */
    public final void setMessage(String msg){
        this.msgStr=msg;
    }
}
