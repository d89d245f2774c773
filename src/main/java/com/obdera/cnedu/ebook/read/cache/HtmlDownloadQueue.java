/*
 * Keeps one shared FIFO of file downloads that a single background worker drains. enqueue adds a
 * task unless its chapter name is already waiting, then starts a worker if none is running. The
 * worker removes the head task under the instance lock, downloads outside that lock, hands the
 * result and chapter name to the current callback, and exits when the queue is empty. clear drops
 * waiting tasks and the callback, while a download in progress still completes.
 */
package com.obdera.cnedu.ebook.read.cache;

import android.util.Log;

import com.obdera.lib.util.FileDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HtmlDownloadQueue {
	private List<DownloadTask> queue;
	private static HtmlDownloadQueue instance;
	QueueWorker worker;
	DownloadCallback callback;
	boolean running = false;

	private HtmlDownloadQueue() {
		queue = new ArrayList<DownloadTask>();
	}

	public static HtmlDownloadQueue getInstance() {
		if (instance == null)
			instance = new HtmlDownloadQueue();
		return instance;
	}

	/**
	 * Duplicates are found by chapter name among waiting tasks only; a task the worker has already
	 * taken can be queued again.
	 */
	public synchronized void enqueue(String chapterName, String url, String filePath) {
		boolean hasInQueue = false;
		if (queue != null) {
			for (DownloadTask dtask : queue) {
				if (dtask.name.equals(chapterName)) {
					hasInQueue = true;
					break;
				}
			}
		} else
			queue = new ArrayList<DownloadTask>();
		if (!hasInQueue) {
			queue.add(new DownloadTask(chapterName, url, filePath));
			startWorker();
		}
	}

	private void startWorker() {
		if (!running) {
			running = true;
			worker = new QueueWorker();
			worker.start();
		}
	}

	public synchronized void clear() {
		queue.clear();
		callback = null;
	}

	class QueueWorker extends Thread {
		@Override
		public void run() {
			Log.e("scc", "DownLoadThread start");
			while (true) {
				DownloadTask dtask;
				synchronized (HtmlDownloadQueue.this) {
					// running is cleared under the same lock enqueue holds, so a task added after
					// this exit starts a fresh worker instead of sitting in the queue.
					if (queue == null || queue.size() == 0) {
						running = false;
						break;
					}
					dtask = queue.get(0);
					queue.remove(dtask);
				}
				try {
					URLEncoder.encode(dtask.url, "UTF-8");

					boolean downstatus = FileDownloader.download(dtask.url, dtask.path);
					if (callback != null) {
						callback.onResult(downstatus, dtask.name);
					}
				} catch (Exception e) {
				}
			}
			Log.e("scc", "DownLoadThread end");
		}
	}

	public class DownloadTask {

		String name = "";
		String url;
		String path;

		public DownloadTask(String chapterName, String url, String filePath) {
			name = chapterName;
			this.url = url;
			path = filePath;
		}
	}
	
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public interface DownloadCallback {
		public void onResult(boolean success, String key);
	}
}
