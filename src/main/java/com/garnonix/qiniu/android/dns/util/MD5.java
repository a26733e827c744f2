/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5 and returns the 16-byte
 * digest as a hex string, or null if MD5 is unavailable.
 */
package com.garnonix.qiniu.android.dns.util;

import com.qiniu.android.dns.util.Hex;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String encrypt(String content){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            return Hex.encodeHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
