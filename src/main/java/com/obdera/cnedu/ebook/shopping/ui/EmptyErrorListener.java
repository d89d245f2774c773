/*
 * Error listener for the book details screen that ignores request errors: no toast and no state
 * change.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorListener implements Response.ErrorListener {

    private final BookDetailsActivity activity;

    EmptyErrorListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
    }
}
