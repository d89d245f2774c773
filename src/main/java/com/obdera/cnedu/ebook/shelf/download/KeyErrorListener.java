/*
 * Handles a failed key request by marking it answered without a key. The finished download then
 * still unzips with whatever shortKey holds.
 */
package com.obdera.cnedu.ebook.shelf.download;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class KeyErrorListener implements Response.ErrorListener{

	final FileDownloader downloader;

	KeyErrorListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("BookDownloadService",downloader.ebookId+"-----获取秘钥--失败!!!-----");
		downloader.keyAnswered = true;
	}

}
