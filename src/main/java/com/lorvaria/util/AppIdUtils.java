/*
 * Static helpers for request signing: an MD5 hex encoder, plus key and timeValue read from Config2
 * once, when the class loads.
 */
package com.lorvaria.util;

import java.security.MessageDigest;

/**
 * 接口签名：gamedogkey = encode(encode(key) + timeValue)
 */
public class AppIdUtils {

	public static String key = Config2.signKey;

	/** 秒级时间戳 */
	public static String timeValue = String.valueOf(Config2.startTime);

	/** MD5，32位小写十六进制 */
	public static String encode(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// The mask makes a byte unsigned before formatting, e.g. -1 becomes ff, not
				// ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Wraps the checked exceptions from MessageDigest and getBytes so that callers need no
			// try block.
			throw new RuntimeException(e);
		}
	}

	public static String getPrefix() {
		return Config2.appId;
	}

	public static String getSuffix() {
		return Config2.signKey;
	}
}
