/* Stand-in for the maker's framework (not available): com.obdera.frame.download.BaseDownloader, a small working replacement written from the app's calls. */
package com.obdera.frame.download;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads downloadUrl to savePath/fileName. start() blocks the calling thread: it reads the
 * file size, calls onStart(), lets a transfer thread write the file while it calls onProgress()
 * every PROGRESS_INTERVAL ms, until stop() is called (the subclass stops once downloadSize
 * reaches the file size) or the transfer fails.
 */
public abstract class BaseDownloader {

	private static final String TAG = "BaseDownloader";
	private static final int PROGRESS_INTERVAL = 100;

	protected Context context;
	protected String downloadUrl;
	protected String savePath;
	protected String fileName;
	protected String cacheDir;
	protected int threadNum;
	protected volatile int fileSize;
	protected volatile int downloadSize;
	protected volatile int percent;
	protected volatile boolean paused;
	protected volatile boolean running;
	/** The downloaded data of this download; clear() deletes it. */
	protected final FileService fileService = new FileService();

	private volatile HttpURLConnection connection;

	public BaseDownloader() {
	}

	/** Called once the file size is known, before the transfer starts. */
	public abstract void onStart();

	/** Called repeatedly while running. */
	public abstract void onProgress() throws Exception;

	public int getFileSize() {
		return fileSize;
	}

	/** Ends the download; with true the open connection is also closed at once. */
	public void stop(boolean disconnect) {
		running = false;
		HttpURLConnection open = connection;
		if (disconnect && open != null) {
			open.disconnect();
		}
	}

	public void start() {
		running = true;
		downloadSize = 0;
		percent = 0;
		try {
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			fileSize = connection.getContentLength();
		} catch (IOException e) {
			Logger.error(TAG, "cannot open " + downloadUrl + ": " + e);
			running = false;
			return;
		}
		if (fileSize <= 0) {
			Logger.error(TAG, "no file size for " + downloadUrl);
			connection.disconnect();
			running = false;
			return;
		}
		onStart();
		Thread transfer = new Thread(new Runnable() {
			@Override
			public void run() {
				transfer();
			}
		});
		transfer.start();
		while (running) {
			try {
				onProgress();
				Thread.sleep(PROGRESS_INTERVAL);
			} catch (Exception e) {
				Logger.error(TAG, "download of " + downloadUrl + " ended: " + e);
				running = false;
			}
		}
		stop(true);
	}

	/** Copies the response body into the file, updating downloadSize and percent. */
	private void transfer() {
		File file = fileService.getFile();
		try {
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			int total = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (running && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					if (total < fileSize) {
						setProgress(total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The full size is published only after the file is closed.
			if (total >= fileSize) {
				setProgress(total);
			} else if (running) {
				Logger.error(TAG, "transfer of " + downloadUrl + " ended at " + total + " of " + fileSize + " bytes");
				running = false;
			}
		} catch (IOException e) {
			if (running) {
				Logger.error(TAG, "transfer of " + downloadUrl + " failed: " + e);
				running = false;
			}
		}
	}

	private void setProgress(int size) {
		downloadSize = size;
		percent = (int) (size * 100L / fileSize);
	}

	/** The file this download writes to. */
	public class FileService {

		File getFile() {
			return new File(savePath, fileName);
		}

		/** Deletes the downloaded data. */
		public void clear() {
			getFile().delete();
		}
	}
}
