/*
 * Implements the dialog callback interface with a back-reference to the shelf activity and adds no
 * methods of its own.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.shelf.dialog.DialogCallbacks;

class BookshelfEventAdapter implements DialogCallbacks.Callback {
    final BookshelfActivity activity;

    BookshelfEventAdapter(BookshelfActivity activity) {
        this.activity = activity;
    }
}
