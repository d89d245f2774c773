/*
 * Drives the reading activity's page loading, one message code at a time. 255 (load complete)
 * shows the read view, hides the loading view, releases pageBitmap and starts file threads for the
 * neighbouring chapters. 256 (load failed) hides progress and shows the failure state. 257 only
 * calls onPageLoaded. 430 starts a page-parse thread and 431 hides progress. 428 runs a timer
 * tick.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.read.cache.ChapterFileThread;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.frame.log.Logger;

class ReadActivityHandler extends Handler {

    final ReadActivity activity;

    ReadActivityHandler(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 255:
                Logger.debug("TAG", "CODE_OF_LOAD_COMP");
                this.activity.readView.invalidate();
                this.activity.readView.setVisibility(0);
                this.activity.loadingView.setVisibility(4);
                this.activity.onPageLoaded();
                // Recycling frees the bitmap's pixel memory; nulling the field keeps it from being
                // recycled twice.
                if (this.activity.pageBitmap != null) {
                    this.activity.pageBitmap.recycle();
                    this.activity.pageBitmap = null;
                }
                // Preload the next and the previous chapter
                if (BookCatalog.getInstance().getPages().size() > ReadView.getHtmlIndex() + 1) {
                    ChapterLoader page = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex() + 1);
                    if (page != null && (ReadActivity.isPurchased || page.loaded)) {
                        new ChapterFileThread(this.activity.context, ReadActivity.isPurchased, page).start();
                    }
                }
                // The htmlIndex >= 1 check keeps the previous-chapter lookup from using index -1
                // at the first chapter.
                if (BookCatalog.getInstance().getPages().size() > ReadView.getHtmlIndex() - 1 && ReadView.getHtmlIndex() >= 1) {
                    ChapterLoader previousPage = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex() - 1);
                    if (previousPage != null && (ReadActivity.isPurchased || previousPage.loaded)) {
                        new ChapterFileThread(this.activity.context, ReadActivity.isPurchased, previousPage).start();
                        return;
                    }
                    return;
                }
                return;
            case 256:
                Logger.debug("TAG", "CODE_OF_LOAD_FAIL");
                // showProgress(false) hides the progress indicator before the failure state is
                // shown.
                this.activity.showProgress(false);
                this.activity.readView.setVisibility(0);
                this.activity.showLoadFailed();
                if (this.activity.pageBitmap != null) {
                    this.activity.pageBitmap.recycle();
                    this.activity.pageBitmap = null;
                    return;
                }
                return;
            case 257:
                Logger.debug("TAG", "CODE_OF_LOAD_EXCEPTION");
                // An exception still calls onPageLoaded, but skips the view changes and preloading
                // done for 255.
                this.activity.onPageLoaded();
                return;
            case 430:
                Logger.debug("TAG", "ReadConfig.GET_HTML_CONTENT_OK");
                // PageParseThread is an inner class of the activity, so it is created through the
                // activity instance.
                this.activity.new PageParseThread().start();
                return;
            case 431:
                Logger.debug("TAG", "ReadConfig.GET_HTML_CONTENT_FAIL");
                this.activity.showProgress(false);
                return;
            case 428:
                // Repeats itself every 30 seconds
                this.activity.onTimerTick();
                // Re-posting after each tick keeps the cycle going; removing pending 428 messages
                // from activity.handler stops it.
                this.activity.handler.sendEmptyMessageDelayed(428, 30000);
                return;
            default:
                return;
        }
    }
}
