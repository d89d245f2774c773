/*
 * Volley error callback for a read-status request sent from FaqListAct. It prints the error's
 * stack trace and does nothing else.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FaqListActReadStatusErrorListener implements Response.ErrorListener {

    final FaqListAct activity;

    FaqListActReadStatusErrorListener(FaqListAct listAct) {
        this.activity = listAct;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        volleyError.printStackTrace();

    }
}
