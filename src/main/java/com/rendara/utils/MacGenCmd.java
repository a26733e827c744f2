/*
 * Finds a network interface's MAC address by running a shell command and parsing its output.
 * getMac runs the constant's command, joins standard output and then standard error, lowercases
 * the text and hands it to that constant's handleResult. Each parser collects interface names
 * containing netType.prefix() together with a MAC accepted by MacGenType.jyMac.
 * MacGenType.handleMacResult then picks the result from the name list and the name-to-MAC map. For
 * NetType.ETH, Wi-Fi that was off is switched off again after the command.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public enum MacGenCmd {
    /**
     * Parses ip addr output, where each interface header line is followed by a line holding its
     * link/ether address.
     */
    IP_ADDR_SHOW("ip addr show") {
        @Override
        public String handleResult(NetType netType, String res) {
            // Empty output yields null rather than an empty string.
            if (TextUtils.isEmpty(res)) {
                return null;
            }
            ArrayList<String> deviceNameList = new ArrayList<>();
            ArrayMap<String, String> macMap = new ArrayMap<>();
            String[] ips = res.split("\n");
            int length = ips.length;
            StringBuilder targetNet = new StringBuilder();
            for (int i = 0; i < length; i++) {
                String line = ips[i];
                int addressIndex = line.indexOf(netType.prefix());
                if (addressIndex >= 0) {
                    // A match on the last line is skipped because the MAC is read from the
                    // following line.
                    if (i + 1 < length) {
                        //如果是有效行内容
                        targetNet.setLength(0);
                        char[] chars = line.toCharArray();
                        // The name is copied from the prefix position up to the first character
                        // that is not a lowercase letter or digit, so with prefix eth the header
                        // '2: eth0: <...>' yields eth0.
                        for (int m = addressIndex; m < line.length(); m++) {
                            char c = chars[m];
                            if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9') {
                                targetNet.append(c);
                            } else {
                                break;
                            }
                        }
                        //mac一般是长度是17，但为防万一不加长度标示
                        String[] macs = ips[i + 1].split(" ");
                        // The first space-separated token that jyMac accepts is taken; in
                        // 'link/ether <mac> brd <broadcast>' that is the link address before the
                        // broadcast one.
                        for (String mac : macs) {
                            if (TextUtils.isEmpty(mac)) {
                                continue;
                            }
                            mac = mac.trim();
                            if (MacGenType.jyMac(mac)) {
                                String netName = targetNet.toString().trim();
                                deviceNameList.add(netName);
                                // A repeated name overwrites its map entry, while the list keeps
                                // every occurrence.
                                macMap.put(netName, mac);
                                break;
                            }
                        }
                    }
                }
            }
            return MacGenType.handleMacResult(netType, deviceNameList, macMap);
        }
    },
    /**
     * Parses ifconfig output where the name and HWaddr share one line; the text was lowercased,
     * hence the lowercase flag.
     */
    IFCONFIG("ifconfig") {
        @Override
        public String handleResult(NetType netType, String res) {
            if (TextUtils.isEmpty(res)) {
                return null;
            }
            ArrayList<String> deviceNameList = new ArrayList<>();
            ArrayMap<String, String> macMap = new ArrayMap<>();
            String[] ips = res.split("\n");
            int length = ips.length;
            StringBuilder targetNet = new StringBuilder();
            String macFlag = "hwaddr";
            int macFlagLength = macFlag.length();
            for (int i = 0; i < length; i++) {
                String line = ips[i];
                int addressIndex = line.indexOf(netType.prefix());
                int macIndex = line.indexOf(macFlag);
                // Lines lacking either the prefix or the flag are ignored.
                if (addressIndex >= 0 && macIndex >= 0) {
                    //名称
                    targetNet.setLength(0);
                    char[] chars = line.toCharArray();
                    for (int m = addressIndex; m < line.length(); m++) {
                        char c = chars[m];
                        if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9') {
                            targetNet.append(c);
                        } else {
                            break;
                        }
                    }
                    String netName = targetNet.toString().trim();
                    targetNet.setLength(0);
                    //mac
                    //mac一般是长度是17，但为防万一未作长度标示
                    for (int m = macIndex + macFlagLength; m < line.length(); m++) {
                        char c = chars[m];
                        // Characters other than letters, digits and ':' are skipped rather than
                        // ending the scan, so the space after the flag is passed over; the
                        // candidate grows one character at a time and is taken at the first prefix
                        // jyMac accepts.
                        if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == ':') {
                            targetNet.append(c);
                            String mac = targetNet.toString();
                            if (MacGenType.jyMac(mac)) {
                                deviceNameList.add(netName);
                                macMap.put(netName, mac);
                                break;
                            }
                        }
                    }
                }
            }
            return MacGenType.handleMacResult(netType, deviceNameList, macMap);
        }
    };

    /**
     * Both constants override this; the base version only logs and returns an empty string.
     */
    public String handleResult(NetType netType, String res) {
        MLog.d("MacGenCmd", name() + "[" + netType + "]");
        return "";
    }

    /**
     * Shell command line run by getMac, fixed per constant.
     */
    private String cmd;

    public final String getMac(NetType netType, Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean enabledBefore = true;
        // Only the Ethernet lookup checks Wi-Fi; enabledBefore becomes false only when a
        // WifiManager exists and Wi-Fi is reported off.
        if (netType == NetType.ETH) {
            enabledBefore = mWifiManager == null || MacGenType.checkWifiEnabled(mWifiManager);
        }
        String mac = "";
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        BufferedReader stdResult = null;
        BufferedReader errorResult = null;
        try {
            // MacGenType.waitWifiOpening is called before the command only when Wi-Fi was off.
            if (!enabledBefore) {
                MacGenType.waitWifiOpening(mWifiManager);
            }
            process = Runtime.getRuntime().exec(cmd);
            stdResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line = null;
            // Standard output is drained fully before standard error; both go into one buffer, so
            // error text is parsed too.
            while ((line = stdResult.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            while ((line = errorResult.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            // Lowercasing lets the parsers match only lowercase letters and the hwaddr flag.
            mac = handleResult(netType, stringBuilder.toString().toLowerCase());
            process.waitFor();

        } catch (Exception e) {
            // Any failure, including exec itself, leaves mac as the empty string.
            e.printStackTrace();
            MLog.e("MacGenCmd", name() + "[err:" + e.getMessage() + "]");
        } finally {
            // Each close and destroy is wrapped on its own because the readers or the process are
            // still null if exec threw.
            try {
                stdResult.close();
            } catch (Exception e) {

            }
            try {
                errorResult.close();
            } catch (Exception e) {

            }
            try {
                process.destroy();
            } catch (Exception e) {

            }
        }
        try {
            process.destroy();
        } catch (Exception e) {

        }
        // Wi-Fi that was off at the start is set back to off.
        if (!enabledBefore) {
            mWifiManager.setWifiEnabled(enabledBefore);
        }
        MLog.d("MacGenCmd", name() + "[" + netType + ";mac:" + mac + "]");
        // A null from the parser is returned as null; otherwise surrounding whitespace is trimmed.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.trim();
        }
        return mac;
    }

    MacGenCmd(String cmd) {
        this.cmd = cmd;
    }
}
