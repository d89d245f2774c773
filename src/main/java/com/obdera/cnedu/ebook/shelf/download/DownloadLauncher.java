package com.obdera.cnedu.ebook.shelf.download;

import android.content.Context;
import android.content.Intent;

import com.obdera.cnedu.ebook.shopping.model.EbookItem;

/**
 * 下载启动器：把书放进下载队列并启动下载服务
 */
public class DownloadLauncher
{

	private static DownloadLauncher instance;
	private Context context;
	private DownloadStore store;

	private DownloadLauncher(Context context, DownloadStore store)
	{
		this.context = context.getApplicationContext();
		this.store = store;
	}

	public static synchronized DownloadLauncher getInstance(Context context, DownloadStore store)
	{
		if (null == instance)
			instance = new DownloadLauncher(context, store);
		return instance;
	}

	/**
	 * 加入下载队列并启动下载服务。The store and the queue must be set before the service starts:
	 * its worker stops the service as soon as the queue is empty.
	 */
	public void startDownload(EbookItem item)
	{
		if (null == item)
			return;
		DownloadQueue.setStore(store);
		if (!DownloadQueue.getQueue().contains(item))
			DownloadQueue.addToQueue(item);
		context.startService(new Intent(context, BookDownloadService.class));
	}

	/**
	 * 暂停下载：the service marks every queued book as paused (4) and stops its downloaders. The
	 * current download is also stopped by its id, as the service stops downloaders only while the
	 * queue is not empty, and deleting a book takes it out of the queue first.
	 */
	public void cancelDownload()
	{
		context.sendBroadcast(new Intent("pauseFileDownloader"));
		stopCurrent();
	}

	/**
	 * 保存当前下载的进度
	 */
	public void saveState()
	{
		EbookItem current = DownloadQueue.getCurrentBook();
		if (current != null && DownloadQueue.getQueue().contains(current))
			store.setDownloadSize(current.getBookId(), current.getSortOrder());
	}

	/**
	 * 清空下载队列并停止当前的下载
	 */
	public void clear()
	{
		DownloadQueue.clearQueue();
		stopCurrent();
	}

	/** 停止当前的下载 */
	private void stopCurrent()
	{
		EbookItem current = DownloadQueue.getCurrentBook();
		if (current != null)
		{
			Intent intent = new Intent("com.obdera.frame.downloadUpdate");
			intent.putExtra("cmd", 4);
			intent.putExtra("bookid", current.getBookId());
			context.sendBroadcast(intent);
		}
	}
}
