/*
 * Runs on the UI thread after a FAQ upload is rejected. It reaches the reading activity through
 * the listener that posted it, hides progress, closes the FAQ panel and shows the upload-failed
 * toast.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.lib.widget.ToastUtil;

class FaqUploadFailTask implements Runnable {

    final FaqUploadSuccessListener outer;

    FaqUploadFailTask(FaqUploadSuccessListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.dismissProgress();
        this.outer.activity.closeFaqPanel();
        ToastUtil.showTextRes(this.outer.activity, R.string.upload_fail);
    }
}
