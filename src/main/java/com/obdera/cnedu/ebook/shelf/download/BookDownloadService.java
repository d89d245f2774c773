/*
 * Runs queued e-book downloads as an Android service. onCreate sets up the broadcast receivers,
 * the progress handler and the shared store, then starts a DownloadQueueWorker thread that hands
 * DownloadQueue's books one at a time to startNextDownload. Each FileDownloader posts numbered
 * messages to DownloadHandler. The handler updates the notification, the store and the current
 * book, then rebroadcasts each message under the download-update action. Receivers for that
 * action, for pause, for clean and for connectivity changes can stop one download or cancel the
 * whole queue. The downloaders list is a CopyOnWriteArrayList because the worker thread, the
 * receivers and the handler all walk it and change it.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.DeviceUtil;
import com.obdera.lib.util.DirUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ProgressNotifier;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实现的功能：Service, 处理下载队列中的下载
 */
@SuppressLint("HandlerLeak")
public class BookDownloadService extends Service
{

	private Context context;
	/**
	 * Live downloaders. The worker thread and main-thread code both iterate this list and remove
	 * from it, which the copy-on-write list allows without a ConcurrentModificationException.
	 */
	List<FileDownloader> downloaders;
	private DownloadStore downloadStore; // 独立出来的存取类
	/**
	 * Counts progress messages between store writes. Starting at 4 makes the first progress
	 * message save at once (4 becomes 5, which is above 4). After that every fifth message saves.
	 */
	private int saveCounter = 4;
	/**
	 * Notification percent. Download progress raises it to at most 90, then ProgressTimerTask
	 * raises it while the book unzips.
	 */
	int percent = 0;
	private DownloadUpdateReceiver downloadUpdateReceiver;
	private PauseReceiver pauseReceiver;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private DownloadHandler handler;// 消息队列
	/**
	 * Created on message 6 and cancelled on message -1, 7 or 8, or on a clean request.
	 */
	private Timer progressTimer;
	private CleanReceiver cleanReceiver;// 清除数据库的广播接收器
	ProgressNotifier progressNotifier;
	/**
	 * Title of the book last started by startNextDownload, shown in the notification and by the
	 * timer task.
	 */
	String bookName;
	/**
	 * Device cache path, passed to each FileDownloader as its cacheDir.
	 */
	private String downloadDir;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this;
		downloadUpdateReceiver = new DownloadUpdateReceiver();
		pauseReceiver = new PauseReceiver();
		cleanReceiver = new CleanReceiver();
		// Created in onCreate, which runs on the main thread, so every FileDownloader message is
		// handled on the main looper and not on the worker or download threads.
		handler = new DownloadHandler();
		downloaders = new CopyOnWriteArrayList<FileDownloader>();
		downloadDir = DeviceUtil.getCachePath(context);
		// DownloadQueue.setStore must already have been called, or downloadStore stays null for
		// the life of the service.
		downloadStore = DownloadQueue.getStore();
		progressNotifier = ProgressNotifier.create(context, "下载", R.drawable.ic_launcher);
		registerReceivers();
		new Thread(new DownloadQueueWorker(this)).start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		cancelAllDownloads();
		unregisterReceiver(downloadUpdateReceiver);
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(cleanReceiver);
		downloadUpdateReceiver = null;
		connectivityReceiver = null;
		downloadStore = null;
		super.onDestroy();
	}

	/**
	 * 开始下载
	 */
	final void startNextDownload()
	{
		// Reads the book the worker has just made current. Nothing happens when it is null.
		EbookItem item = DownloadQueue.getCurrentBook();
		if (item != null)
		{
			bookName = item.getBookName();
			String objectUrl = item.getDownloadUrl();
			// Takes the text after the last slash, so a/b/c.zip gives c.zip. With no slash,
			// lastIndexOf returns -1 and the whole URL becomes the name.
			String fileName = objectUrl == null ? null : objectUrl.substring(objectUrl.lastIndexOf("/") + 1, objectUrl.length());
			String sdcardPath = FileUtils.getSdcardPath();
			// Null when no SD card path is found, and the check below then reports an error for
			// the book.
			String path = sdcardPath == null ? null : sdcardPath + File.separator + PathConfig.getDownloadPath();
			if (StringUtil.isEmpty(path) || StringUtil.isEmpty(objectUrl))
			{
				onDownloadError(item.getBookId());
			} else
			{
				DirUtil.createDir(path);
				// An unreachable URL cancels the whole queue, not only this book.
				boolean canReach = FileUtils.isUrlReachable(context, objectUrl);
				if (!canReach)
				{
					cancelAllDownloads();
				} else
				{
					try
					{
						// Uses four download threads and sends messages to the main-thread
						// handler. Progress goes to the shared store.
						FileDownloader downloader = new FileDownloader(item.getBookId(), objectUrl, path, fileName, 4, handler,
								context, downloadDir, downloadStore);
						// Added before start so the receivers and the handler can find it and stop
						// it while it runs.
						downloaders.add(downloader);
						downloader.start();
					} catch (Exception e)
					{
						// If construction or start throws, the book is reported as failed.
						onDownloadError(item.getBookId());
					}
				}
			}
		}
	}

	private void registerReceivers()
	{
		IntentFilter downloadUpDateFilter = new IntentFilter();
		// The service both sends and receives on this action. DownloadUpdateReceiver ignores every
		// cmd except 4.
		downloadUpDateFilter.addAction("com.obdera.frame.downloadUpdate");
		registerReceiver(downloadUpdateReceiver, downloadUpDateFilter);

		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, connectivityFilter);

		IntentFilter pauseFilter = new IntentFilter();
		pauseFilter.addAction("pauseFileDownloader");
		registerReceiver(pauseReceiver, pauseFilter);

		IntentFilter cleanFilter = new IntentFilter();
		cleanFilter.addAction("cleanFileDownloader");
		registerReceiver(cleanReceiver, cleanFilter);
	}

	final class DownloadUpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only cmd 4 is acted on. The service's own broadcasts on this action carry other cmd
			// values and fall through.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 4)
			{
				String bookid = intent.getStringExtra("bookid");
				if (downloaders != null)
				{
					Iterator<FileDownloader> iterator = downloaders.iterator();
					while (iterator.hasNext())
					{
						FileDownloader downloader = iterator.next();
						// Stops only the first downloader with this id.
						if (downloader.getEbookId().equals(bookid))
						{
							downloader.stop(true);
							break;
						}
					}
				}
			}
		}
	}

	final class PauseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any pause broadcast cancels the whole queue, not a single book.
			cancelAllDownloads();
		}
	}

	final class CleanReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs only while a book is current. Each downloader then clears its database, and the
			// unzip progress timer is stopped.
			EbookItem currentBook = DownloadQueue.getCurrentBook();
			if (currentBook != null)
			{
				if (downloaders != null)
				{
					Iterator<FileDownloader> iterator = downloaders.iterator();
					while (iterator.hasNext())
					{
						FileDownloader downloader = iterator.next();
						downloader.clearDatabase();
						if (progressTimer != null) progressTimer.cancel();
						progressTimer = null;
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the queue is empty. Otherwise each queued book gets load state 4 in the
	 * store and every live downloader is stopped. The queue is then emptied and a cmd 0 update is
	 * broadcast.
	 */
	final void cancelAllDownloads()
	{
		List<EbookItem> downloadQueue = DownloadQueue.getQueue();
		if (downloadQueue != null && downloadQueue.size() > 0)
		{
			for (EbookItem ebookItem : downloadQueue)
			{
				downloadStore.setLoadState(ebookItem.getBookId(), 4);
			}

			EbookItem currentBook = DownloadQueue.getCurrentBook();
			if (currentBook != null)
			{
				if (downloaders != null)
				{
					for (FileDownloader iterator : downloaders)
					{
						iterator.stop(true);
					}
				}
			}

			DownloadQueue.clearQueue();
			Intent intent = new Intent();
			intent.setAction("com.obdera.frame.downloadUpdate");
			intent.putExtra("cmd", 0);
			sendBroadcast(intent);
		}
	}

	/**
	 * Stops every downloader with this id, hides the notification and broadcasts cmd -1 with the
	 * book id.
	 */
	private void onDownloadError(String id)
	{
		if (downloaders != null)
		{
			Iterator<FileDownloader> iterator = downloaders.iterator();
			while (iterator.hasNext())
			{
				FileDownloader downloader = iterator.next();
				if (downloader.getEbookId().equals(id))
				{
					downloader.stop(true);
				}
			}
		}
		progressNotifier.cancel();
		Intent broadcastIntet = new Intent();
		broadcastIntet.setAction("com.obdera.frame.downloadUpdate");
		broadcastIntet.putExtra("cmd", -1);
		broadcastIntet.putExtra("bookid", id);
		sendBroadcast(broadcastIntet);
	}

	/**
	 * Runs on the main looper. Every message carries a map with a bookid entry, which sendMessage
	 * always adds.
	 */
	class DownloadHandler extends Handler
	{
		// 外部服务，供进度定时任务使用
		final BookDownloadService service = BookDownloadService.this;

		private DownloadHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			Intent broadcastIntet = new Intent();
			// The unchecked cast holds because every sender in FileDownloader passes a HashMap.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			String id = (String) map.get("bookid");
			switch (msg.what)
			{

			case -1:
				Logger.info("BookDownloadService", "下载出错");
				onDownloadError(id);
				if (progressTimer != null)
				{
					progressTimer.cancel();
					progressTimer = null;
				}
				break;
			case 5:
				// Unboxing needs all three keys, and FileDownloader puts all three on every
				// message 5.
				int downloadPercent = 0, downloadSize = (Integer) map.get("downloadSize"), fileSize = (Integer) map.get("size");
				downloadPercent = (Integer) map.get("percent");
				Logger.info("download", "下载进度：：" + downloadPercent);
				// Download fills 90 percent of the bar, so 50 becomes 45 and 100 becomes 90. The
				// rest is left for the unzip timer.
				percent = (int) (downloadPercent * 0.9f);
				progressNotifier.update(percent, bookName);
				// A finished download sends no progress broadcast here, because message 6 takes
				// over.
				if (downloadSize < fileSize)
				{
					// Stores the current byte count as the current book's sort order.
					DownloadQueue.getCurrentBook().setSortOrder(downloadSize);
					++saveCounter;
					if (saveCounter > 4)
					{
						downloadStore.setDownloadSize(id, downloadSize);
						saveCounter = 0;
					}
					broadcastIntet.setAction("com.obdera.frame.downloadUpdate");
					broadcastIntet.putExtra("cmd", 5);
					broadcastIntet.putExtra("bookid", id);
					broadcastIntet.putExtra("downloadSize", downloadSize);
					broadcastIntet.putExtra("size", fileSize);
					broadcastIntet.putExtra("percent", percent);
					sendBroadcast(broadcastIntet);
				}
				break;

			case 6:
				// The same broadcast intent is handed to the task, which reuses it. Each tick
				// resends it with cmd 5 and a new percent.
				progressTimer = new Timer();
				// 创建循环定时器,只要定时器开始,便要每隔2秒刷新进度条
				ProgressTimerTask task = new ProgressTimerTask(DownloadHandler.this, broadcastIntet, id);
				progressTimer.scheduleAtFixedRate(task, 1000, 2000);
				Logger.info("BookDownloadService", "解压中");
				broadcastIntet.setAction("com.obdera.frame.downloadUpdate");
				broadcastIntet.putExtra("cmd", 6);
				broadcastIntet.putExtra("bookid", id);
				sendBroadcast(broadcastIntet);
				break;

			case 7:
				Logger.info("BookDownloadService", "文件解压失败");
				if (downloaders != null)
				{
					Iterator<FileDownloader> iterator = downloaders.iterator();
					while (iterator.hasNext())
					{
						FileDownloader next = iterator.next();
						if (next.getEbookId().equals(id))
						{
							// Removing inside the loop is allowed because the copy-on-write
							// iterator walks a snapshot.
							downloaders.remove(next);
							break;
						}
					}
				}
				broadcastIntet.setAction("com.obdera.frame.downloadUpdate");
				broadcastIntet.putExtra("cmd", 7);
				broadcastIntet.putExtra("bookid", id);
				sendBroadcast(broadcastIntet);
				if (progressTimer != null)
				{
					progressTimer.cancel();
					progressTimer = null;
				}
				break;
			case 8:
				Logger.info("BookDownloadService", "下载并解压完成");
				downloadStore.setCompleted(id);
				progressNotifier.cancel();
				broadcastIntet.setAction("com.obdera.frame.downloadUpdate");
				broadcastIntet.putExtra("cmd", 8);
				broadcastIntet.putExtra("bookid", id);
				sendBroadcast(broadcastIntet);
				if (progressTimer != null)
				{
					progressTimer.cancel();
					progressTimer = null;
				}
				break;

			}
		}
	}

}
