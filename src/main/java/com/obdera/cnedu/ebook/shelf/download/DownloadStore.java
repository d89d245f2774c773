/*
 * Abstract store of per-book download records, written by the service and by each FileDownloader.
 * Its constructor ignores the context.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.content.Context;

public abstract class DownloadStore {

	public DownloadStore(Context context) {
	}
	
	public abstract void setCompleted(String bookId);

	public abstract void setDownloadSize(String bookId, int downloadSize);

	public abstract void setLoadState(String bookId, int state);

	public abstract void setProgress(String bookId, int state,int downloadSize);

	public abstract void setFileSize(String bookId, int fileSize);

}
