/*
 * Runs off the main thread. It records each chosen ebook for the user in the download table, hands
 * it to the download launcher, and then reports the outcome to the handler as an empty message.
 */
package com.obdera.cnedu.ebook.shopping.task;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.shelf.download.DownloadLauncher;
import com.obdera.cnedu.ebook.shelf.download.SqliteDownloadStore;
import com.obdera.cnedu.ebook.shopping.dao.DownloadDao;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;

import java.util.List;

/**
 * 保存下载任务(book_download)并开始下载。Sends 30 to the handler when every book is queued, 29 on
 * failure.
 */
public class BookDownloadTask implements Runnable {

    private final Context context;
    private final Handler handler;
    private final List<EbookItem> books;
    private final String uid;

    public BookDownloadTask(Context context, Handler handler, List<EbookItem> books, String uid) {
        this.context = context;
        this.handler = handler;
        this.books = books;
        this.uid = uid;
    }

    @Override
    public void run() {
        try {
            DownloadDao downloadDao = new DownloadDao(context);
            DownloadLauncher launcher = DownloadLauncher.getInstance(context, new SqliteDownloadStore(context));
            // Books are handled one at a time; if any insert or start throws, the loop stops, the
            // books before it stay recorded and queued, and only message 29 is sent.
            for (EbookItem item : books) {
                // 记录下载任务，再加入下载队列
                downloadDao.insertDownload(uid, item);
                launcher.startDownload(item);
            }
            handler.sendEmptyMessage(30);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(29);
        }
    }
}
