/*
 * Turns a string into a hex string with DES in ECB mode with PKCS5 padding, and back again,
 * building the key from the key string's bytes; both methods print the stack trace and return null
 * on any failure, including a bad key or bad hex.
 */
package com.garnonix.qiniu.android.dns.util;

import com.qiniu.android.dns.util.Hex;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * des加密
 */
public class DES {

	/**
	 * 加密
	 *
	 */
	public static String encrypt(String content, String key){
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec reads the first 8 key bytes and throws when there are fewer, which ends
			// in the null return.
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
			// convert to hex
			return Hex.encodeHexString(cipher.doFinal(content.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 *
	 */
	public static String decrypt(String content, String key){
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
			// convert from hex
			return new String(cipher.doFinal(Hex.decodeHex(content.toCharArray())), Charset.defaultCharset());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
