/* Stand-in for the maker's library class com.obdera.lib.util.StringUtil (not available here): a small working replacement written from its callers. */
package com.obdera.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {

	/** True for null or "" (callers trim themselves where blanks must count as empty). */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** Tests null only; callers check for "" themselves where they need to. */
	public static boolean isNotNull(String s) {
		return s != null;
	}

	public static boolean isNull(String s) {
		return s == null;
	}

	/** Appends the map to the url as a URL-encoded (UTF-8) query string. */
	public static String buildUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** Same as buildUrl. */
	public static String getRequestUrl(String url, Map<String, String> params) {
		return buildUrl(url, params);
	}
}
