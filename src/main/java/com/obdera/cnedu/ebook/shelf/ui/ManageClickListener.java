/*
 * Click handler that switches the shelf's manage mode on or off through toggleManageMode.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

class ManageClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    ManageClickListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.manageMode.toggleManageMode();
    }
}
