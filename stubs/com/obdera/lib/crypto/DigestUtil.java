/* Stand-in for the maker's library class com.obdera.lib.crypto.DigestUtil (not available here): a small working replacement written from its callers; the same lower-case hex MD5 as Md5Util. */
package com.obdera.lib.crypto;

public class DigestUtil {

	public static String digest(String s) {
		return Md5Util.md5(s);
	}
}
