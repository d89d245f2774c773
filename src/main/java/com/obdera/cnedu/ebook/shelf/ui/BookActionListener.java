/*
 * Handles the action picked in the book dialog for the shelf's selected book: 10 opens its
 * details, 11 tries to buy it, and 12 refreshes the shelf. Each code is checked with its own if,
 * so one value matches at most one branch.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Intent;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.shelf.dialog.BookDialog;
import com.obdera.cnedu.ebook.shopping.helper.PurchaseHelper;
import com.obdera.cnedu.ebook.shopping.ui.BookDetailsActivity;

class BookActionListener implements BookDialog.Callback {
    final BookshelfActivity activity;

    BookActionListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action) {
        if (10 == action) {
            Intent intent = new Intent(this.activity.context, BookDetailsActivity.class);
            // This changes the shelf's selectedBook object itself, and it is done before putExtra
            // so the extra carries list number "1".
            this.activity.selectedBook.setListNum("1");
            intent.putExtra("book", this.activity.selectedBook);
            this.activity.launchActivity(intent);
        }
        if (11 == action) {
            // When isBuy is 1, only a toast is shown. Otherwise a logged-in user starts a
            // purchase, and anyone else gets a login toast.
            if (1 == this.activity.selectedBook.getIsBuy()) {
                FileUtils.showToast(this.activity.context, R.drawable.tips_smile, R.string.book_shoping_success);
            } else if (PageExtra.isLoggedIn()) {
                // The purchase is started first, and then ReadBuyActivity is opened for the same
                // book id.
                PurchaseHelper.startPurchase(this.activity.context, this.activity.selectedBook.getBookId(), this.activity.selectedBook.getBookName(), this.activity.selectedBook.getBookPrice(), this.activity.selectedBook.getBookInitPrice(), this.activity.selectedBook.getBookUrl());
                Intent intent2 = new Intent(this.activity.context, ReadBuyActivity.class);
                intent2.putExtra("bookid", this.activity.selectedBook.getBookId());
                this.activity.launchActivity(intent2);
            } else {
                FileUtils.showToast(this.activity.context, R.drawable.tips_smile, R.string.book_shoping_login);
            }
        }
        if (12 == action) {
            this.activity.refreshBooks();
        }
    }
}
