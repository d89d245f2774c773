/*
 * Click handler that opens BookListActivity from the shelf. It launches it through the activity's
 * launchActivity helper, not by calling startActivity directly.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.shopping.ui.BookListActivity;

class OpenBookStoreListener implements View.OnClickListener {
    final BookshelfActivity activity;

    OpenBookStoreListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, BookListActivity.class);
        this.activity.launchActivity(intent);
    }
}
