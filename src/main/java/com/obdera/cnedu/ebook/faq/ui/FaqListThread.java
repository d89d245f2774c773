/*
 * Calls FaqListAct.uploadReadStatus on a new thread, off the caller's thread.
 */
package com.obdera.cnedu.ebook.faq.ui;

/**
 * 向网站同步回写已读状态
 */
class FaqListThread extends Thread {

    final FaqListAct activity;

    FaqListThread(FaqListAct listAct) {
        this.activity = listAct;
    }


    @Override
    public void run() {
        activity.uploadReadStatus();
    }
}
