/*
 * Reads the MAC address of an Ethernet or Wi-Fi interface by one of three strategies, each a
 * constant pairing a NetType with a method: the Java NetworkInterface API, the address files under
 * /sys/class/net, or MacGenCmd commands, where IP_ADDR_SHOW is tried before IFCONFIG. The API and
 * file strategies keep only interfaces whose name has the NetType's prefix. They prefer the
 * NetType's best interface name, and otherwise take an entry ordered by the last character of its
 * name. For Wi-Fi, when the radio is off, they switch it on, read the address, then switch it off
 * again. Static helpers validate address text and can turn off MAC randomization for the current
 * network.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.File;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logger.TagLogger;

public enum MacGenType {
    /**
     * Ethernet through NetworkInterface; for ETH getMacForApi sets tryUpWifi to true, so the Wi-Fi
     * radio is never toggled.
     */
    LAN_API(NetType.ETH) {//通过API获取
        @Override
        public String getMac(Context cxt) {
            return super.getMacForApi(cxt);
        }

    },
    LAN_FILE(NetType.ETH) {//通过文件获取
        @Override
        public String getMac(Context cxt) {
            return super.getMacForFile(cxt);
        }
    },
    LAN_CMD(NetType.ETH) {//通过CMD获取
        @Override
        public String getMac(Context cxt) {
            // IP_ADDR_SHOW is tried first; only a null or empty result falls back to IFCONFIG,
            // whose answer is returned as is, possibly empty.
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), cxt);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), cxt);
            }
            return mac;
        }

    },
    WIFI_API(NetType.WIFI) {//通过API获取
        @Override
        public String getMac(Context cxt) {
            return super.getMacForApi(cxt);
        }
    },
    WIFI_FILE(NetType.WIFI) {//通过文件获取
        @Override
        public String getMac(Context cxt) {
            return super.getMacForFile(cxt);
        }
    },
    WIFI_CMD(NetType.WIFI) {//通过CMD获取
        @Override
        public String getMac(Context cxt) {
            // Same two-command fallback as LAN_CMD, filtered by the WIFI type instead of ETH.
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), cxt);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), cxt);
            }
            return mac;
        }
    },
    ;
    /**
     * Set once per constant; it decides which prefix and best name the strategies look for and
     * whether Wi-Fi toggling can happen.
     */
    private NetType netType;

    MacGenType(NetType netType) {
        this.netType = netType;
    }

    /**
     * Base version for the type itself; every constant overrides it, and an empty string means no
     * address was found.
     */
    public String getMac(Context cxt) {
        return "";
    }

    public NetType getNetType() {
        return netType;
    }

    /**
     * Counts Wi-Fi as up when the manager reports it enabled or, failing that, when any entry in
     * /sys/class/net starts with wlan; a device with wlan0 listed but the radio off still returns
     * true. Returns false when the directory is missing or listFiles yields null.
     */
    public static boolean checkWifiEnabled(WifiManager wifiManager) {
        boolean wifiUp = wifiManager.isWifiEnabled();
        if (wifiUp) {
            return true;
        }
        File wlanFile = new File("/sys/class/net");
        File[] wlanFiles = null;
        if (wlanFile.exists()) {
            wlanFiles = wlanFile.listFiles((parent, filename) -> {
                if (TextUtils.isEmpty(filename)) {
                    return false;
                }
                return filename.startsWith("wlan");
            });
        }
        if (wlanFiles != null && wlanFiles.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the cached address of the type's best name, eth0 or wlan0. Otherwise it sorts the
     * caller's list in place by the last character of each name and takes the first: for [wlan2,
     * wlan1] it returns wlan1's address. With no names and no best entry it returns null.
     */
    public static String handleMacResult(NetType netType, List<String> hwNames, ArrayMap<String, String> macCacheMap) {
        String mac = macCacheMap.get(netType.bestHWName());
        int count = hwNames.size();
        if (TextUtils.isEmpty(mac) && count > 0) {
            //对取到的网卡进行排序
            if (count > 1) {
                Collections.sort(hwNames, MacGenType::compareByLastChar);
            }
            mac = macCacheMap.get(hwNames.get(0));
        }
        return mac;
    }

    /**
     * 正则校验mac地址
     */
    public static boolean jyMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Accepts exactly six two-digit hex groups joined by colons, in either case, such as
        // 0a:1B:2c:3D:4e:5F; dashes or single digits fail. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
        Matcher matcher = pattern.matcher(mac);
        return matcher.find();
    }

    /**
     * 正则校验mac地址
     */
    public static boolean jyMacLong(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Accepts twelve hex pairs: two colon-joined six-group addresses written back to back with
        // no separator between them, so aa:bb:cc:dd:ee:ffaa:bb:cc:dd:ee:ff matches.
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}" +
                "[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}" +
                "$");
        Matcher matcher = pattern.matcher(mac);
        return matcher.find();
    }

    /**
     * True for text that matches either pattern; both helpers also reject empty input on their
     * own.
     */
    public static boolean verifyMac(String mac) {
        return !TextUtils.isEmpty(mac) && (jyMac(mac) || jyMacLong(mac));
    }

    public String getMacForApi(Context cxt) {
        WifiManager wifiManager = (WifiManager) cxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // tryUpWifi is true when no toggling is needed: Ethernet, no WifiManager, or Wi-Fi already
        // counted up. Only when it is false is the radio switched on here and off again after the
        // scan, and then wifiManager is known to be non-null.
        boolean tryUpWifi = netType == NetType.ETH || wifiManager == null || checkWifiEnabled(wifiManager);
        name();
        String result = "";
        try {
            //如果wifi是关闭状态，尝试把wifi打开，获取Mac后，再把wifi关闭
            if (!tryUpWifi) {
                // Blocks for up to about four seconds while the radio comes up.
                waitWifiOpening(wifiManager);
            }
            ArrayList<String> hwNames = new ArrayList<>();
            ArrayMap<String, String> macCacheMap = new ArrayMap<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String hardwareName = networkInterface.getName();
                //不是该类型的网卡则跳过
                if (!NetType.checkIsNetTypePrefix(netType, hardwareName)) {
                    continue;
                }
                // Interfaces with a null or empty hardware address are ignored and never cached.
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A, 0xFF
                // give 0A:FF: before the trailing colon is dropped; the text is then lowercased
                // for the cache.
                for (byte varByte : macBytes) {
                    buf.append(String.format("%02X:", varByte));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                //将有mac地址的硬件名称缓存起来
                hwNames.add(hardwareName);
                macCacheMap.put(hardwareName, buf.toString().toLowerCase(Locale.ENGLISH));
                // Scanning stops at the best name, since handleMacResult would choose it first
                // anyway.
                if (NetType.checkIsNetTypeBestHWName(netType, hardwareName)) {
                    break;
                }
            }
            result = MacGenType.handleMacResult(netType, hwNames, macCacheMap);
        } catch (Exception ex) {
            ex.printStackTrace();
            name();
            ex.getMessage();
        }
        //如果wifi是关闭状态，获取Mac后，再把wifi关闭
        if (!tryUpWifi) {
            wifiManager.setWifiEnabled(false);
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * eg:
     * /sys/class/net/wlan0/address
     */
    public String getMacForFile(Context cxt) {
        WifiManager wifiManager = (WifiManager) cxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns null, not an empty string, when /sys/class/net is absent or a Wi-Fi lookup has
        // no manager; callers that test with TextUtils.isEmpty treat both alike.
        File baseFile = new File("/sys/class/net/");
        if (!baseFile.exists()) {
            return null;
        }
        if (netType == NetType.WIFI && wifiManager == null) {
            return null;
        }
        // Unlike getMacForApi, this checks only the manager's flag, not the wlan entries in
        // /sys/class/net.
        boolean tryUpWifi = netType == NetType.ETH || wifiManager.isWifiEnabled();
        name();
        String result = null;
        boolean repWifi = false;
        //最多重试10次
        int retryGetTimes = 10;
        do {
            try {
                File[] files = baseFile.listFiles((parent, filename) -> NetType.checkIsNetTypePrefix(netType, filename));
                if (files == null || files.length == 0) {
                    // With no matching entries and Wi-Fi off, the radio is switched on at most
                    // once, guarded by repWifi, followed by a 500 ms pause. tryUpWifi stays false,
                    // so the radio is switched off at the end.
                    if (!tryUpWifi && !repWifi) {
                        tryUpWifi = wifiManager.isWifiEnabled();
                        if (!tryUpWifi) {
                            repWifi = true;
                            wifiManager.setWifiEnabled(true);
                            Thread.sleep(500);
                        }
                    }
                } else {
                    // Ordering by the last character puts wlan0 before wlan1, so the fallback is
                    // the entry with the lowest final digit.
                    Arrays.sort(files, MacGenType::compareFileByLastChar);
                    String netTypeMac = null;
                    String wifiTypeMac = null;
                    // The best name wins if its address file reads non-empty; otherwise the first
                    // other entry with a non-empty address is used.
                    for (File wf : files) {
                        String lowercase = wf.getName().toLowerCase();
                        //优先取最佳网卡名称的地址，否则取第一个同类型网卡的地址
                        if (NetType.checkIsNetTypeBestHWName(netType, lowercase)) {
                            netTypeMac = rEthOrWlanAddress(wf.getAbsolutePath());
                        } else {
                            if (TextUtils.isEmpty(wifiTypeMac)) {
                                wifiTypeMac = rEthOrWlanAddress(wf.getAbsolutePath());
                            }
                        }
                    }
                    result = TextUtils.isEmpty(netTypeMac) ? wifiTypeMac : netTypeMac;
                }
            } catch (Exception e) {
                e.printStackTrace();
                name();
                e.getMessage();
            }
            if (TextUtils.isEmpty(result)) {
                // Retries only while the result is empty and the type is ETH or Wi-Fi reports
                // enabled; the post-decrement allows ten retries after the first try, with no
                // pause between them.
                if ((netType == NetType.ETH || wifiManager.isWifiEnabled()) && retryGetTimes-- > 0) {
                    continue;
                }
            }
            break;
        } while (true);
        //如果wifi是关闭状态，获取Mac后，再把wifi关闭
        if (!tryUpWifi) {
            wifiManager.setWifiEnabled(false);
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Reads the address file inside the given interface directory, such as
     * /sys/class/net/eth0/address.
     */
    private static String rEthOrWlanAddress(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        return Utils.getFileContentForPath(new File(file, "address"));
    }

    /**
     * Orders by the final character only, so wlan10 and wlan0 compare equal and eth1 sorts after
     * eth0; names reach here non-empty because the prefix check rejects empty ones.
     */
    static int compareByLastChar(String first, String second) {
        return first.charAt(first.length() - 1) - second.charAt(second.length() - 1);
    }

    /**
     * Same ordering for files; the names come from listFiles filtered by the prefix check, so they
     * are non-empty.
     */
    static int compareFileByLastChar(File first, File second) {
        String firstName = first.getName();
        String secondName = second.getName();
        return firstName.charAt(firstName.length() - 1) - secondName.charAt(secondName.length() - 1);
    }

    /**
     * Requests Wi-Fi on, then polls checkWifiEnabled every 200 ms up to 20 times, about four
     * seconds, and stops early once it reports up. Interruptions are ignored, and it returns even
     * if Wi-Fi never comes up.
     */
    public static void waitWifiOpening(WifiManager wifiManager){
        wifiManager.setWifiEnabled(true);
        int num = 20;
        while (num-- > 0 && !checkWifiEnabled(wifiManager)) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
    }

    //关闭当前连接网络的随机mac设置，然后重新连接该网络
    public void checkWifiIfRandomMac(Context context) {
        // Looks for the saved configuration whose networkId matches the current connection; none
        // is found when the configured list is null or has no match.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        List<WifiConfiguration> wificonfigurations = manager.getConfiguredNetworks();
        int len = wificonfigurations == null ? 0 : wificonfigurations.size();
        WifiConfiguration configuration = null;
        for (int i = 0; i < len; i++) {
            WifiConfiguration temp = wificonfigurations.get(i);
            if (temp.networkId == info.getNetworkId()) {
                configuration = temp;
                break;
            }
        }
        TagLogger.tag("MacGenType").log("checkWifiIfRandomMac %s", configuration);
        if (configuration != null) {
            try {
                // Sets the macRandomizationSetting field to 0 by reflection; if the field is
                // missing or inaccessible, the exception is swallowed and the configuration is
                // re-added unchanged.
                Field field1 = WifiConfiguration.class.getDeclaredField("macRandomizationSetting");
                field1.setAccessible(true);
                int value = 0;
                //0 不使用随机mac，1 使用随机mac
                field1.set(configuration, Integer.valueOf(value));
            } catch (Exception e1) {
            }

            // Re-adds the configuration, then disables it and enables it again with the
            // disable-others flag set, which makes the device reconnect using it.
            int networkId = manager.addNetwork(configuration);
            manager.disableNetwork(networkId);
            manager.enableNetwork(networkId, true);
        }
        TagLogger.tag("MacGenType").log("checkWifiIfRandomMac over %s", configuration);
    }
}
