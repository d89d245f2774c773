/*
 * Volley error callback for the login book fetch: after an error toast it still calls
 * loadBookList, so the login flow continues with whatever that method loads.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.R;

class LoginBookErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    LoginBookErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.obdera.cnedu.ebook.app.dialog.FileUtils.showToast(this.activity.context,
                R.drawable.tips_error, R.string.book_info_error);

        this.activity.loadBookList();
    }
}
