/* Stand-in for the maker's framework (not available): com.obdera.frame.cwarepackage.download.manager.DownloadQueue, written from the app's calls. */
package com.obdera.frame.cwarepackage.download.manager;

/**
 * The framework's course-package download queue; the app only resets its running flag at start.
 */
public class DownloadQueue {

	private static DownloadQueue instance;
	private boolean running;

	public static synchronized DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
