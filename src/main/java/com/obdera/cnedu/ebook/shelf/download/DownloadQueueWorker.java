/*
 * Drains DownloadQueue on its own thread. Each pass makes the head book current and has the
 * service start it, then drops the book and its downloader and waits one second. When the queue is
 * empty, the service stops itself and this thread's looper runs briefly and then quits.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.os.Handler;
import android.os.Looper;

import com.obdera.cnedu.ebook.shopping.model.EbookItem;

import java.util.List;

class DownloadQueueWorker implements Runnable
{
	final BookDownloadService service;

	DownloadQueueWorker(BookDownloadService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		// The condition rereads the queue on each pass, so books added during a download are
		// picked up. An empty queue at the start stops the service at once.
		for (List<EbookItem> mList = DownloadQueue.getQueue(); mList.size() > 0; mList = DownloadQueue.getQueue())
		{
			EbookItem item = mList.get(0);
			DownloadQueue.setCurrentBook(item);
			this.service.startNextDownload();
			DownloadQueue.removeFromQueue(item);
			if (service.downloaders != null)
			{
				try
				{
					for (FileDownloader downloader : service.downloaders)
					{
						String ebookId = downloader.getEbookId();
						if (ebookId.equals(item.getBookId()))
						{
							// Removing inside the for-each is allowed because the list's iterator
							// walks a snapshot.
							service.downloaders.remove(downloader);
							break;
						}
					}
					Thread.sleep(1000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		this.service.stopSelf();
		// The quit is posted before loop() starts. loop() therefore handles any messages already
		// posted to this thread and then returns.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.myLooper().quit();
			}
		});
		Looper.loop();
	}
}
