/*
 * Closes the bookmark screen by finishing BookmarkActivity when its close button is tapped.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class BookmarkCloseClickListener implements View.OnClickListener {
    final BookmarkActivity activity;

    BookmarkCloseClickListener(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
