package com.rendara.data;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;
import com.rendara.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import logger.TagLogger;

public class UsrInfo {
  /**
   * Keys into infoMap; parseIn reads JSON members with the same names, except APP_HARDWARE, which
   * is always computed locally.
   */
  public static final String KEY_APP_HARDWARE = "APP_HARDWARE";
  public static final String KEY_NET_ADDR = "NET_ADDR";
  public static final String KEY_NET_INFO = "NET_INFO";
  public static final String KEY_NET_IP = "NET_IP";
  public static final String KEY_REG_ID = "REG_ID";
  public static final String KEY_REG_PS = "REG_PS";
  public static final String KEY_REG_SERIAL = "REG_SERIAL";
  public static final String KEY_REG_SN = "REG_SN";
  public static final String KEY_SER_DATA_HEART = "SER_DATA_HEART";
  public static final String KEY_SER_DATA_LOGIN = "SER_DATA_LOGIN";
  public static final String KEY_SER_ID = "SER_ID";
  public static final String KEY_SER_PS = "SER_PS";
  public static final String KEY_SER_TOKEN = "SER_TOKEN";
  public static final String KEY_SER_TOKEN_TIME = "SER_TOKEN_TIME";
  /**
   * State codes are all negative. NONE (-1) is the initial and reset value, and OK (-2), EXPIRE
   * (-3) and INFO_ERR (-5) are the ones tested by isLoginOK, isExpireErr and isInfoErr.
   */
  public static final int STATE_EXISTS_ERR = -8;
  public static final int STATE_EXPIRE = -3;
  public static final int STATE_INFO_ERR = -5;
  public static final int STATE_LOGINED_ERR = -9;
  public static final int STATE_NET_BAD = -4;
  public static final int STATE_NONE = -1;
  public static final int STATE_OK = -2;
  public static final int STATE_OTH_ERR = -7;
  public static final int STATE_OTH_SER_ERR = -6;
  private static final String TAG = "UsrInfo";
  /**
   * Marked volatile so the unlocked null check in Ins() sees a fully built instance.
   */
  private static volatile UsrInfo ins = null;
  private String appID;
  private String appKEY;
  private boolean autoRegMode;
  private String confName;
  private String contentTAG;
  private int devType;
  private String errTips;
  private String errTipsHead;
  private long expire;
  private long expireTimeStamp;
  private String innerHost;
  /**
   * Shared credential store for every no-map overload; it becomes null after release().
   */
  private ArrayMap<String, String> infoMap = new ArrayMap();
  private boolean manuallyLogin;
  private String msgStr;
  private String needCheckPackageInfoForUpdate;
  private String providerStr;
  private AtomicInteger state = new AtomicInteger(-1);
  private boolean showTips;
  private int tlen;
  private String transferKey;
  private String vodApiPath;
  private String vodKey;
  private String xak;

  private UsrInfo() {
    reset();
  }

  /**
   * Uses double-checked locking, so only the first caller pays for the lock and at most one
   * instance exists between calls to release().
   */
  public static UsrInfo Ins() {
    if (ins == null) {
      synchronized (UsrInfo.class){
        if (ins == null) {
          ins = new UsrInfo();
        }
      }
    }
    return ins;
  }

  public void copyBaseInfo(Map<String, String> map) {
    copyBaseInfo(this.infoMap, map);
  }

  public void delInfo(String key) {
    delInfo(key, this.infoMap);
  }

  public void genDefUsrInfo(Context context) {
    CYUtil.ri(context, this.infoMap);
    CYUtil.ns(context, this.infoMap);
    // putInfo ignores an empty result, so a previously stored APP_HARDWARE survives when the
    // hardware check returns nothing.
    putInfo(KEY_APP_HARDWARE, Dev.checkHardware(context, new String[]{getInfo(KEY_REG_SERIAL)}));
  }

  /**
   * Joins the non-empty parts with "-". In hardware mode APP_HARDWARE "H1" and REG_ID "R9" give
   * "H1-R9". Otherwise NET_INFO "N", an empty REG_SERIAL and REG_ID "R9" give "N-R9", because
   * empty parts after the first are skipped together with their dash.
   */
  public String genEmail(boolean isHardwareMode) {
    String[] parts = !isHardwareMode ? new String[]{this.getInfo(KEY_NET_INFO), this.getInfo(KEY_REG_SERIAL), this.getInfo(KEY_REG_ID)} : new String[]{this.getInfo(KEY_APP_HARDWARE), this.getInfo(KEY_REG_ID)};
    StringBuilder stringBuilder = new StringBuilder();
    String first = parts[0];
    if (!TextUtils.isEmpty(parts[0])) {
      stringBuilder.append(first);
    }
    for (int i = 1; i < parts.length; ++i) {
      String part = parts[i];
      if (TextUtils.isEmpty(part)) continue;
      stringBuilder.append("-");
      stringBuilder.append(part);
    }
    return stringBuilder.toString();
  }

  public String getCacheHeartPath(Context context) {
    return getCacheHeartPath(context, this.confName);
  }

  public String getCacheLoginPath(Context context) {
    return getCacheLoginPath(context, this.confName);
  }

  /**
   * The path is the app root, a separator, the name and a fixed suffix, so confName "box" gives
   * root/box_ser_req_heart.json. A null name becomes the text "null" in the file name.
   */
  public String getCacheHeartPath(Context context, String name) {
    return Utils.getRootPath(context) + File.separator + name + "_ser_req_heart.json";
  }

  public String getCacheLoginPath(Context context, String name) {
    return Utils.getRootPath(context) + File.separator + name + "_ser_req_login.json";
  }

  public String getInfo(String key) {
    return getInfo(key, this.infoMap);
  }

  public String[] getIpAndAddr(Context context) {
    String ip = AppAdapter.Ins().getStr(context.getString(R.string.uip));
    String addr = AppAdapter.Ins().getStr(context.getString(R.string.uaddr));
    // Index 0 is the IP and index 1 the address, and each falls back to a fixed placeholder when
    // its stored value is empty.
    return new String[]{TextUtils.isEmpty(ip) ? "XXX" : ip, TextUtils.isEmpty(addr) ? "XXX.XXX.XXX.XXX" : addr};
  }

  /**
   * Returns the server time from SER_TOKEN_TIME in the given map. A missing, non-numeric, zero or
   * negative value falls back to the device clock in milliseconds, so the result is always
   * positive.
   */
  public long getSerSysTime(Map<String, String> map) {
    long l = 0L;
    try {
      l = Long.parseLong(map.get("SER_TOKEN_TIME"));
    } catch (Exception exception) {
    }
    if (l <= 0L) {
      l = System.currentTimeMillis();
    }
    return l;
  }

  public long getTokenTime() {
    return getTokenTime(this.infoMap);
  }

  public boolean infoIsOK() {
    return infoIsOK(this.infoMap);
  }

  /**
   * Copies thirteen named members from the JSON into a new map. The result is separate from
   * infoMap, and callers validate it before merging.
   */
  public Map<String, String> parseIn(String json) {
    JsonObject jsonObject = JsonHelper.getAsObject(json);
    ArrayMap arrayMap = new ArrayMap();
    arrayMap.put("REG_ID", JsonHelper.getAsString(jsonObject, "REG_ID"));
    arrayMap.put("REG_PS", JsonHelper.getAsString(jsonObject, "REG_PS"));
    arrayMap.put("REG_SN", JsonHelper.getAsString(jsonObject, "REG_SN"));
    arrayMap.put("REG_SERIAL", JsonHelper.getAsString(jsonObject, "REG_SERIAL"));
    arrayMap.put("SER_ID", JsonHelper.getAsString(jsonObject, "SER_ID"));
    arrayMap.put("SER_PS", JsonHelper.getAsString(jsonObject, "SER_PS"));
    arrayMap.put("SER_TOKEN", JsonHelper.getAsString(jsonObject, "SER_TOKEN"));
    arrayMap.put("SER_TOKEN_TIME", JsonHelper.getAsString(jsonObject, "SER_TOKEN_TIME"));
    arrayMap.put("SER_DATA_LOGIN", JsonHelper.getAsString(jsonObject, "SER_DATA_LOGIN"));
    arrayMap.put("SER_DATA_HEART", JsonHelper.getAsString(jsonObject, "SER_DATA_HEART"));
    arrayMap.put("NET_IP", JsonHelper.getAsString(jsonObject, "NET_IP"));
    arrayMap.put("NET_ADDR", JsonHelper.getAsString(jsonObject, "NET_ADDR"));
    arrayMap.put("NET_INFO", JsonHelper.getAsString(jsonObject, "NET_INFO"));
    return arrayMap;
  }

  public void putInfo(String key, String value) {
    putInfo(key, value, this.infoMap);
  }

  public void readUserInfo(Context context, String regid, String regps, boolean skipAutoReg) {
    String.format("readUserInfo pid=%d regId=%s regPs=%s", new Object[]{Integer.valueOf(Process.myPid()), regid, regps});
    try {
      CYUtil.gss(context, this.infoMap);
      if (TextUtils.isEmpty(regid) || TextUtils.isEmpty(regps)) {
        if (!skipAutoReg && this.autoRegMode) {
          Ins().genDefUsrInfo(context);
          // Removing SER_ID makes infoIsOK() false until server values are stored again, which
          // marks the generated identity as not yet logged in.
          this.infoMap.remove("SER_ID");
          this.infoMap.remove("SER_DATA_LOGIN");
          this.infoMap.remove("SER_DATA_HEART");
        } else {
          Map<String, String> map = parseIn(CYUtil.in(context, this.confName));
          // Stored data is merged only when it is complete; an incomplete file leaves infoMap as
          // it was.
          if (infoIsOK(map)) {
            this.infoMap.putAll(map);
            putInfo(KEY_APP_HARDWARE, Dev.checkHardware(context,new String[]{getInfo(KEY_REG_SERIAL)}));
          }
          // Fills in the hardware value even when the stored data was rejected, so APP_HARDWARE is
          // set after this branch whenever the check returns a non-empty value.
          if (TextUtils.isEmpty(getInfo(KEY_APP_HARDWARE))) {
            putInfo(KEY_APP_HARDWARE, Dev.checkHardware(context,new String[]{getInfo(KEY_REG_SERIAL)}));
          }
          Objects.toString(this.infoMap);
        }
      } else {
        this.infoMap.put("REG_ID", regid);
        this.infoMap.put("REG_PS", regps);
        // The registration password doubles as the server password, and SER_ID is cleared so
        // infoIsOK() stays false until a server ID is set.
        this.infoMap.put("SER_PS", regps);
        this.infoMap.remove("SER_ID");
        this.infoMap.remove("SER_DATA_LOGIN");
        this.infoMap.remove("SER_DATA_HEART");
        CYUtil.ns(context, this.infoMap);
        putInfo(KEY_APP_HARDWARE, Dev.checkHardware(context, new String[]{getInfo(KEY_REG_SERIAL)}));
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      // Only the state, expiry and tlen are reset; entries already written to infoMap before the
      // exception stay.
      reset();
    }
  }

  /**
   * Copies the six base keys from the first map into the second and skips empty values, so blanks
   * never overwrite existing entries. The one-argument overload uses infoMap as the source.
   */
  public void copyBaseInfo(Map<String, String> map, Map<String, String> map2) {
    String[] strArray;
    String[] array = strArray = new String[] { "REG_ID", "REG_PS", "REG_SN", "SER_ID", "SER_PS", "SER_TOKEN" };
    for (int length = strArray.length, i = 0; i < length; i++) {
      String str=array[i];
      String obj = map.get(str);
      if (!TextUtils.isEmpty(obj)) {
        map2.put(str, obj);
      }
    }
  }

  /**
   * Does nothing for an empty key or a null map.
   */
  public void delInfo(String str, Map<String, String> map) {
    if (!TextUtils.isEmpty(str) && map != null) {
      map.remove(str);
    }
  }

  public String getAppID() {
    return this.appID;
  }

  public String getAppKEY() {
    return this.appKEY;
  }

  public String getConfName() {
    return this.confName;
  }

  public String getContentTAG() {
    return this.contentTAG;
  }

  public int getDevType() {
    return this.devType;
  }

  public String getErrTips() {
    return this.errTips;
  }

  public String getErrTipsHead() {
    return this.errTipsHead;
  }

  public long getExpire() {
    return this.expire;
  }

  public long getExpireTimeStamp() {
    return this.expireTimeStamp;
  }

  public String getInnerHost() {
    return this.innerHost;
  }

  /**
   * Returns "" for a null map or empty key but null for a key that is absent, so callers test with
   * TextUtils.isEmpty.
   */
  public String getInfo(String str, Map<String, String> map) {
    if (map != null && !TextUtils.isEmpty(str)) {
      return (String) map.get(str);
    }
    return "";
  }

  public String getMsgStr() {
    return this.msgStr;
  }

  public String getNeedCheckPackageInfoForUpdate() {
    return this.needCheckPackageInfoForUpdate;
  }

  public String getProviderStr() {
    return this.providerStr;
  }

  public int getState() {
    return this.state.get();
  }

  public int getTlen() {
    return this.tlen;
  }

  /**
   * SER_TOKEN must split on "-" into exactly five parts, and the second part holds seconds:
   * "x-120-y-z-w" gives 120000 ms. Any other shape returns 0, while a non-numeric second part
   * throws NumberFormatException to the caller.
   */
  public long getTokenTime(Map<String, String> infoMap) {
    String info = infoMap.get("SER_TOKEN");
    infoMap.toString();
    if (!TextUtils.isEmpty(info)) {
      String[] splits = info.split("-");
      if (splits.length == 5) {
        return new Date(1000L * Long.parseLong(splits[1])).getTime();
      }
    }
    return 0L;
  }

  public String getTransferKey() {
    return this.transferKey;
  }

  public String getVodApiPath() {
    return this.vodApiPath;
  }

  public String getVodKey() {
    return this.vodKey;
  }

  public String getXak() {
    return this.xak;
  }

  /**
   * Requires non-empty REG_ID, REG_PS and REG_SN (through regInfoIsOK) and also SER_ID and SER_PS.
   */
  public boolean infoIsOK(Map<String, String> infoMap) {
    return this.regInfoIsOK(infoMap) && !TextUtils.isEmpty(this.getInfo("SER_ID", infoMap)) && !TextUtils.isEmpty(this.getInfo("SER_PS", infoMap));
  }

  public boolean isAutoRegMode() {
    return this.autoRegMode;
  }

  public boolean isExpireErr() {
    return this.state.get() == -3;
  }

  public boolean isInfoErr() {
    return this.state.get() == -5;
  }

  public boolean isLoginOK() {
    return this.state.get() == -2;
  }

  public boolean isManuallyLogin() {
    return this.manuallyLogin;
  }

  public boolean isShowTips() {
    return this.showTips;
  }

  public boolean isSupportAutoReg(Context context) {
    return CYUtil.isSupportAutoReg(context);
  }

  /**
   * Empty keys or values are ignored, so a key cannot be cleared by putting ""; use delInfo.
   */
  public void putInfo(String key, String value, Map<String, String> map) {
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && map != null) {
      map.put(key, value);
    }
  }

  public boolean regInfoIsOK(Map<String, String> map) {
    return !TextUtils.isEmpty(this.getInfo("REG_ID", map)) && !TextUtils.isEmpty(this.getInfo("REG_PS", map)) && !TextUtils.isEmpty(this.getInfo("REG_SN", map));
  }

  public boolean regInfoIsOK() {
    return this.regInfoIsOK(this.infoMap);
  }

  /**
   * Only clears the static reference. Callers still holding this instance hit a
   * NullPointerException on any infoMap access, and the next Ins() call builds a new instance.
   */
  public void release() {
    ins = null;
    this.infoMap = null;
    this.confName = null;
    this.needCheckPackageInfoForUpdate = null;
    this.msgStr = null;
  }

  /**
   * Leaves infoMap untouched and returns the state to STATE_NONE.
   */
  public void reset() {
    this.tlen = 0;
    this.expire = 0;
    this.state.set(-1);
  }

  public void setAppID(String str) {
    this.appID = str;
  }

  public void setAppKEY(String str) {
    this.appKEY = str;
  }

  public synchronized void setAutoRegMode(boolean isAutoReg) {
    this.autoRegMode = isAutoReg;
  }

  public void setConfName(String str) {
    this.confName = str;
  }

  public void setContentTAG(String str) {
    this.contentTAG = str;
  }

  public void setDevType(int devType) {
    this.devType = devType;
  }

  public void setErrTips(String str) {
    this.errTips = str;
  }

  public void setErrTipsHead(String str) {
    this.errTipsHead = str;
  }

  public void setExpire(long expire) {
    this.expire = expire;
  }

  public void setExpireTimeStamp(long expireTimeStamp) {
    this.expireTimeStamp = expireTimeStamp;
  }

  public void setInnerHost(String str) {
    this.innerHost = str;
  }

  public synchronized void setManuallyLogin(boolean manuallyLogin) {
    this.manuallyLogin = manuallyLogin;
  }

  public void setMsgStr(String str) {
    this.msgStr = str;
  }

  public void setNeedCheckPackageInfoForUpdate(String str) {
    this.needCheckPackageInfoForUpdate = str;
  }

  public void setProviderStr(String str) {
    this.providerStr = str;
  }

  public synchronized void setState(int i) {
    this.state.set(i);
  }

  public void setShowTips(boolean showTips) {
    this.showTips = showTips;
  }

  public void setTlen(int tlen) {
    this.tlen = tlen;
  }

  public void setTransferKey(String str) {
    this.transferKey = str;
  }

  public void setVodApiPath(String str) {
    this.vodApiPath = str;
  }

  public void setVodKey(String str) {
    this.vodKey = str;
  }

  public void setXak(String xak) {
    this.xak = xak;
  }

  /**
   * The token counts as expired when its time is not after server time. An unparsable token gives
   * 0 and server time is always positive, so it always reports expired; token 120000 against
   * server time 100000 reports not expired.
   */
  public boolean tokenExpired(Map<String, String> infoMap) {
    long tokenTime = getTokenTime(infoMap);
    long serSysTime = getSerSysTime(infoMap);
    TagLogger.tag(TAG).debug("tokenExpired " + tokenTime + " " + serSysTime);
    return tokenTime - serSysTime <= 0;
  }

  public boolean tokenExpired() {
    return this.tokenExpired(this.infoMap);
  }

  public void writeUserInfo(Context context) {
    // The shared map is not passed, so what gets written depends entirely on that call.
    CYUtil.out(context);
  }

  /**
   * Empties the map but leaves the state code as it was, so isLoginOK() can still be true
   * afterwards.
   */
  public void delInfos() {
    this.infoMap.clear();
  }
}
