/*
 * Click handler that closes whichever dialog DialogBuilder returns as current for the shelf
 * activity's context.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

class DismissDialogListener implements View.OnClickListener {
    final BookshelfActivity activity;

    DismissDialogListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder.getCurrentDialog(this.activity.context).dismiss();
    }
}
