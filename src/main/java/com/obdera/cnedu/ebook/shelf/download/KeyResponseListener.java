/*
 * Parses the key response and stores a short key on the downloader. The request is marked answered
 * at the end, whether parsing succeeds or fails.
 */
package com.obdera.cnedu.ebook.shelf.download;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

import org.json.JSONObject;

class KeyResponseListener implements Response.Listener<String>{

	final FileDownloader downloader;

	KeyResponseListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onResponse(String response) {
		Logger.verbose("KEY", "res received");
		JSONObject result;
		// Only text that contains code is parsed, and code must equal the string 1.
		if (StringUtil.isNotEmpty(response)&&response.contains("code")) {
			try {
				result = new JSONObject(response);
				String code = result.getString("code");
				if ("1".equals(code)) {
					String key = result.getString("key");
					if (key != null && !"".equals(key)) {
						// For example, the key abcdefghij gives abcd plus ghij, which is abcdghij.
						// A key shorter than four characters throws, the exception is caught, and
						// shortKey stays unchanged.
						String startKey = key.substring(0, 4);
						String endKey = key.substring(
								key.length() - 4, key.length());
						downloader.shortKey = startKey + endKey;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set even after a bad or failed parse, so a bad response does not hold back unzipping.
		downloader.keyAnswered = true;
	}

}
