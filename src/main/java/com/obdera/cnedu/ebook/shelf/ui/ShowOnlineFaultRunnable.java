/*
 * Runnable that, when run, shows a toast with the warning icon and the please_online_fault string
 * in the shelf activity's context. It holds no other state.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class ShowOnlineFaultRunnable implements Runnable {
    final BookshelfActivity activity;

    ShowOnlineFaultRunnable(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.showToast(this.activity.context, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
