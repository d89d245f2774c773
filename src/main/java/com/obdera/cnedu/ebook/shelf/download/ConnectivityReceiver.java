/*
 * Cancels every queued download when a connectivity change leaves the device without a network. A
 * change that keeps a connection does nothing.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class ConnectivityReceiver extends BroadcastReceiver
{

	final BookDownloadService service;

	ConnectivityReceiver(BookDownloadService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean connected = FileUtils.isNetworkConnected(context);
		if (!connected)
			this.service.cancelAllDownloads();
	}
}
