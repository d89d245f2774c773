/*
 * Refreshes the reading screen after a chapter or page change, using the html and page indexes
 * that ReadView holds statically. It updates the bookmark icon, the progress text and the chapter
 * title. It then either shows the note layer for a ready page, or hides it and starts
 * HtmlContentThread, which reports to the activity's contentHandler.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.PageRenderer;
import com.obdera.cnedu.ebook.read.cache.HtmlContentThread;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

class HtmlPageChangedRunnable implements Runnable {

	HtmlPageChangedRunnable(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void run() {
		try {
			Logger.log(ReadActivity.TAG, "HtmlOrPageChanged run...");
			activity.titleBar.setBookmarkHighlight(activity.noteMenu
					.isBookmarked());
			String progress = BookCatalog.getInstance()
					.getProgressText(activity,
							ReadView.getHtmlIndex(),
							ReadView.getPageIndex());
			// Without a percentage it shows the page within the section. For example, page index 0
			// of a chapter with 5 headings reads "本节第 1/5 页".
			if (StringUtil.isNotEmpty(progress)) {
				activity.progressText.setText(progress + "%");
			} else {
				activity.progressText.setText("本节第 "
						+ (ReadView.getPageIndex() + 1) + "/"
						+ ((ChapterLoader) BookCatalog.getInstance().getPages()
								.get(ReadView.getHtmlIndex())).headings
								.size() + " 页");
			}
			activity.chapterNameText.setText(((ChapterLoader) BookCatalog
					.getInstance().getPages()
					.get(ReadView.getHtmlIndex())).author);

			// The note layer appears only when the page is ready and renderer 2 reports status 1.
			if (BookCatalog.isPageReady(activity.context,
					ReadView.getHtmlIndex(),
					ReadView.getPageIndex())
					&& PageRenderer.getRenderer(2).status == 1) {
				activity.noteMenu.setVisibility(View.VISIBLE);
				activity.statusText.setVisibility(View.INVISIBLE);
				activity.refreshAnnotations();
				activity.noteMenu.invalidate();
			} else {
				activity.noteMenu.setVisibility(View.INVISIBLE);
				activity.statusText.setVisibility(View.INVISIBLE);
				// Records which chapter is being fetched before the thread starts.
				activity.pendingHtmlIndex = ReadView.getHtmlIndex();
				new HtmlContentThread(activity.context,
						activity.contentHandler,
						ReadActivity.purchased, (ChapterLoader) BookCatalog
								.getInstance().getPages()
								.get(ReadView.getHtmlIndex()))
						.start();
			}
		} catch (Exception e) {
			// Any failure above, such as an html index past the page list, still refreshes
			// annotations before the message is logged.
			activity.refreshAnnotations();
			Logger.log(ReadActivity.TAG, "HtmlOrPageChanged... exception = "
					+ e.getMessage());
		}
	}

}
