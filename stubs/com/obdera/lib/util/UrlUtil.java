/* Stand-in for the maker's library class com.obdera.lib.util.UrlUtil (not available here): a small working replacement written from its callers. Its one caller (app/dialog/FileUtils.isUrlReachable, from BookDownloadService) passes the local download folder it has just created, so a path that is not an http(s) URL counts as reachable when it exists. */
package com.obdera.lib.util;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtil {

	/** http(s): a GET answered 200 within timeoutSec seconds; anything else: the local path exists. */
	public static boolean isReachable(String url, int timeoutSec) {
		if (url == null) {
			return false;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return new File(url).exists();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutSec * 1000);
			conn.setReadTimeout(timeoutSec * 1000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
