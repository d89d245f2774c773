/*
 * Maps the adapter's per-row button callbacks to fragment actions, looking up each book by its
 * position in fragment.books. Reading and trial reading need readFlag "1" and an unreadFlag other
 * than "1"; such books are added to the shelf and opened, and others get a tip. Buying shows a tip
 * and starts the purchase 800 ms later through PurchaseRunnable on the fragment's handler.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.adapter.ShoppingBookAdapter;
import com.obdera.lib.util.StringUtil;

/**
 * 列表项监听器
 * 
 */
class BookListItemListener implements ShoppingBookAdapter.BookActionListener {
    final BookListFragment fragment;

    BookListItemListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int index) {
        if (fragment.books.get(index) != null) {
            fragment.showBookDetails(fragment.books.get(index));// 显示图书详情
        }
    }

    @Override
    public void onReadClick(View view, int index) {// 阅读
        Book book = fragment.books.get(index);// 根据位置获取图书
        if (book != null) {
            if (!StringUtil.isEmpty(book.getReadFlag())
                    && "1".equals(book.getReadFlag())) {
                // Example: readFlag "1" with unreadFlag 0 opens the book; unreadFlag 1 gives the
                // book_not_read tip; a readFlag other than "1" gives the package tip. If
                // getUnreadFlag() returns a null object, String.valueOf gives "null", which counts
                // as readable.
                if (StringUtil.isEmpty(String.valueOf(book.getUnreadFlag()))
                        || !"1".equals(String.valueOf(book.getUnreadFlag()))) {
                    // The shelf save runs on its own thread, so it may still be running when the
                    // reader starts.
                    fragment.addToShelf(fragment.books.get(index));
                    fragment.readBook(fragment.books.get(index));
                } else {
                    FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                            R.string.book_not_read);
                }
            } else {
                FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                        R.string.shopping_booklist_taocan_yuedu);
            }
        }
    }

    @Override
    public void onTryReadClick(View view, int index) {// 试读
        Book book = fragment.books.get(index);
        if (book != null) {
            if (!StringUtil.isEmpty(book.getReadFlag())
                    && "1".equals(book.getReadFlag())) {
                if (StringUtil.isEmpty(String.valueOf(book.getUnreadFlag()))
                        || !"1".equals(String.valueOf(book.getUnreadFlag()))) {
                    fragment.addToShelf(fragment.books.get(index));
                    fragment.readBookPreview(fragment.books.get(index));
                } else {
                    FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                            R.string.book_not_read);
                }
            } else {
                FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                        R.string.shopping_booklist_taocan_shidu);
            }
        }
    }

    @Override
    public void onPutInCartClick(View view, int index) {// 购买
    	FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                R.string.shopping_booklist_successhas);
        // The delayed task reads the book at index only when it runs, so the list must not change
        // in between; onDestroy removes the task if it is still pending.
        fragment.handler.postDelayed(new PurchaseRunnable(this, index), 800);
    }

    @Override
    public void onAlreadyInCartClick(View view, int index) {
        FileUtils.showTip(fragment.context, R.drawable.tips_success,
                R.string.shopping_booklist_gohas);
        // Nothing changes state here; the rows are only redrawn.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchasedClick(View view, int index) {// 加入书架
        Book book = fragment.books.get(index);
        // unreadFlag "1" blocks the shelf add; any other value adds the book and shows the success
        // tip.
        if (book != null && "1".equals(String.valueOf(book.getUnreadFlag()))) {
            FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                    R.string.book_not_read);
        } else {
            fragment.addToShelf(book);
            FileUtils.showTip(fragment.context, R.drawable.tips_smile,
                    R.string.shopping_booklist_success);
        }
    }

    @Override
    public void animateToCart(Drawable drawable, int[] center) {
        fragment.setTitleBackground(drawable, center);
    }
}
