/*
 * Names the two interface kinds, Wi-Fi and Ethernet, each with a name prefix and a preferred
 * interface name, and resolves the MAC for each. getMac returns the address set through
 * setDefaultMac if there is one. Otherwise it tries the MacGenType file, API and command
 * strategies in that order and returns the first non-empty answer in uppercase, or an all-zero
 * address. The static prefix and best-name checks are what MacGenType uses to filter interfaces.
 */
package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

public enum NetType {
    WIFI("wlan", "wlan0") {

        @Override
        public String getMac(Context cxt) {
            // specMac is shared by both constants, so one setDefaultMac call overrides WIFI and
            // ETH alike.
            if (!TextUtils.isEmpty(specMac)) {
                return specMac.toUpperCase();
            }
            // Each strategy runs only if the one before yielded null or empty; if the file read
            // gives aa:bb:cc:dd:ee:ff, the result is AA:BB:CC:DD:EE:FF and nothing else runs.
            String mac = MacGenType.WIFI_FILE.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            mac = MacGenType.WIFI_API.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            mac = MacGenType.WIFI_CMD.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            return getDefaultMac();
        }

        @Override
        public void testFunc(Context cxt) {

        }


    },
    ETH("eth", "eth0") {

        @Override
        public String getMac(Context cxt) {
            if (!TextUtils.isEmpty(specMac)) {
                return specMac.toUpperCase();
            }
            // Same order as WIFI, using the LAN strategies.
            String mac = MacGenType.LAN_FILE.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            mac = MacGenType.LAN_API.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            mac = MacGenType.LAN_CMD.getMac(cxt);
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase();
            }
            return getDefaultMac();
        }

        @Override
        public void testFunc(Context cxt) {

        }
    },
    ;
    /**
     * Static, so it is shared by every constant; it stays null until setDefaultMac is called.
     */
    private static String specMac;
    /**
     * 类型名称前缀
     */
    private String prefix;
    /**
     * 网卡名称
     */
    private String bestHWName;

    /**
     * Trims and lowercases before an exact match, so " WLAN0 " matches WIFI's wlan0; toLowerCase
     * uses the default locale.
     */
    public static boolean checkIsNetTypeBestHWName(NetType netType, String hardwareName) {
        if (TextUtils.isEmpty(hardwareName)) {
            return false;
        }
        return hardwareName.toLowerCase().trim().equals(netType.bestHWName());
    }

    /**
     * A prefix match, so wlan0 and wlan1 both belong to WIFI, and a name such as ethernet would
     * count as ETH.
     */
    public static boolean checkIsNetTypePrefix(NetType netType, String hardwareName) {
        if (TextUtils.isEmpty(hardwareName)) {
            return false;
        }
        return hardwareName.toLowerCase().trim().startsWith(netType.prefix());
    }

    NetType(String prefix, String bestHWName) {
        this.prefix = prefix;
        this.bestHWName = bestHWName;
    }

    public String bestHWName() {
        return bestHWName;
    }

    public String prefix() {
        return prefix;
    }

    public static String getDefaultMac() {
        return "00:00:00:00:00:00";
    }

    /**
     * Passing null or an empty string turns the override off, since getMac tests it with
     * TextUtils.isEmpty.
     */
    public static void setDefaultMac(String Mac) {
        specMac = Mac;
    }

    public String getMac(Context cxt) {
        return "";
    }

    public void testFunc(Context cxt) {

    }
}
