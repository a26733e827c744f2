/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, two per
 * byte, high nibble first.
 */
package com.rendara.utils;

import java.security.MessageDigest;

public class MD5Utils {
    private char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 字符串摘要算法
     */
    public String str2MD5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(str.getBytes());
            byte[] datas = messageDigest.digest();
            char strs[] = new char[datas.length * 2];
            int k = 0;
            // Byte 0xAB (-85) sign-extends to 0xFFFFFFAB; >>> 4 and & 0xf leave 0xA, so it prints
            // 'a' and then 'b'.
            for (byte data : datas) {
                // 把密文转换成十六进制的字符串形式
                strs[k++] = hexDigits[data >>> 4 & 0xf];
                strs[k++] = hexDigits[data & 0xf];
            }
            return new String(strs);
        } catch (Exception e) {
            e.printStackTrace();
            // A null input ends here and yields null.
            return null;
        }
    }
}
