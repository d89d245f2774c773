/*
 * Saves a chapter id together with the activity's book id, reloads the catalog, then sends empty
 * message 0 to the activity's handler.
 */
package com.obdera.cnedu.ebook.read.ui;

class ChapterSaveTask implements Runnable {

    final CatalogActivity2 activity;

    private final String chapterId;

    ChapterSaveTask(CatalogActivity2 activity, String chapterId) {
        this.activity = activity;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        this.activity.readCfgDao.save(this.chapterId, this.activity.bookId);
        this.activity.loadCatalog();
        // Sent last, so the handler only hears about the work after the save and the reload are
        // done.
        this.activity.handler.sendEmptyMessage(0);
    }
}
