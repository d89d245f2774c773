/*
 * Runnable that, when run, shows a warning-icon toast with the please_online_fault message in the
 * shelf activity's context. It has no other state.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class ShowOnlineFaultRunnable3 implements Runnable {
    final BookshelfActivity activity;

    ShowOnlineFaultRunnable3(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.showToast(this.activity.context, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
