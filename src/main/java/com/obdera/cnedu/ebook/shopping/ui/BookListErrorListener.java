/*
 * Turns any Volley failure of the book-list request into showError(null), which hides loading,
 * shows the generic data tip and stops pull-up.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BookListErrorListener implements Response.ErrorListener {
    final BookListFragment fragment;

    BookListErrorListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showError(null);
    }
}
