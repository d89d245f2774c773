/*
 * Runs on the UI thread after a FAQ upload is accepted: hides progress, closes the FAQ panel and
 * shows the success message.
 */
package com.obdera.cnedu.ebook.read.ui;

class FaqUploadSuccessTask implements Runnable {

    final FaqUploadSuccessListener outer;

    FaqUploadSuccessTask(FaqUploadSuccessListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.dismissProgress();
        this.outer.activity.closeFaqPanel();
        this.outer.activity.showUploadSuccess();
    }
}
