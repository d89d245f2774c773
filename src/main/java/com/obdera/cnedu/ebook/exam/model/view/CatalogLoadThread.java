/*
 * Fetches the ebook for the current uid and bookId off the UI thread, then posts message 10 so
 * CatalogHandler applies it.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import com.obdera.cnedu.ebook.app.settings.AppSettings;

class CatalogLoadThread extends Thread {
    final CatalogView owner;

    CatalogLoadThread(CatalogView holder) {
        this.owner = holder;
    }

    @Override
    public void run() {
    	owner.uid = AppSettings.getInstance().getUid();
    	owner.book = owner.dao.getEbook(owner.uid, owner.bookId);
    	owner.handler.obtainMessage(10).sendToTarget();
    }
}
