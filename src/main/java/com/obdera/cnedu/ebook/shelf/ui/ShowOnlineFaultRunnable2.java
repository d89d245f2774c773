/*
 * Runnable that, when run, shows the warning-icon toast with the please_online_fault string, using
 * the shelf activity's context. It keeps no other state.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class ShowOnlineFaultRunnable2 implements Runnable {
    final BookshelfActivity activity;

    ShowOnlineFaultRunnable2(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.showToast(this.activity.context, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
