/* Stand-in for the maker's library class com.obdera.lib.crypto.Md5Util (not available here): a small working replacement written from its callers. All four names give the lower-case hex MD5 of the UTF-8 bytes. */
package com.obdera.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String s) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String encode(String s) {
		return md5(s);
	}

	public static String getMD5(String s) {
		return md5(s);
	}

	public static String md5Hex(String s) {
		return md5(s);
	}
}
