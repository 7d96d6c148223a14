package com.bravatia.projectcloud.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32 lower-case hex digits of the MD5 of the UTF-8 bytes of str.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
