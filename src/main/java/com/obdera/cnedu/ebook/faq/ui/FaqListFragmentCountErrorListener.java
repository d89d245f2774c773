/*
 * Error callback for the answer-count request sent by requestFaqCount. It only writes a debug log
 * line, so the counts already stored in FaqPrefs stay unchanged.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class FaqListFragmentCountErrorListener implements Response.ErrorListener {

    final FaqListFragment fragment;

    FaqListFragmentCountErrorListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug("main", "error");
    }
}
