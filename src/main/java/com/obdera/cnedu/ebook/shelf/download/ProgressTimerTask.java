/*
 * Advances the notification while a book unzips. Each Timer tick adds one to the service's
 * percent, shows it, and rebroadcasts it as a cmd 5 update on the intent it shares with the
 * handler.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.content.Intent;

import com.obdera.frame.log.Logger;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask
{
	/**
	 * Used only to reach its service field. This task runs on the Timer's own thread, not the main
	 * thread.
	 */
	final BookDownloadService.DownloadHandler handler;
	private final Intent intent;
	private final String bookId;

	ProgressTimerTask(BookDownloadService.DownloadHandler handler, Intent intent, String bookId)
	{
		this.handler = handler;
		this.intent = intent;
		this.bookId = bookId;
	}

	@Override
	public void run()
	{
		// Starting at 90 after a full download, ticks give 91, 92 and so on up to 99. At 99 the
		// notification shows 99 but the field drops back to 98. Broadcasts therefore stop at 98,
		// and each later tick repeats 99 in the notification.
		handler.service.percent = 1 + handler.service.percent;
		handler.service.progressNotifier.update(handler.service.percent, handler.service.bookName);
		Logger.info("main", "定时任务执行::" + handler.service.percent);
		if (handler.service.percent == 99)
		{
			handler.service.percent = 98;
		}
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", 5);
		intent.putExtra("bookid", bookId);
		intent.putExtra("percent", handler.service.percent);
		handler.service.sendBroadcast(intent);
	}
}
