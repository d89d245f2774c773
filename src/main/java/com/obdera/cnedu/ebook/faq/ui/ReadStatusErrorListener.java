/*
 * Error callback for the read-status upload from uploadReadStatus. It only prints the stack trace,
 * so markRead is never called and the rows stay unread locally.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReadStatusErrorListener implements Response.ErrorListener {
    final FaqListFragment fragment;

    ReadStatusErrorListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        volleyError.printStackTrace();

    }
}
