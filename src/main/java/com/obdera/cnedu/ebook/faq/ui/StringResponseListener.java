/*
 * Passes each string response, together with the list given at construction, to
 * FaqListAct.handleUpdateResult. The list is a raw List with no element type.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;

import java.util.List;

class StringResponseListener implements Response.Listener<String> {

    final FaqListAct activity;



    private final List list;

    StringResponseListener(FaqListAct faqListAct,List list) {

        this.activity = faqListAct;
        this.list = list;
    }


    @Override
    public void onResponse(String s) {

        activity.handleUpdateResult(list,s);

    }
}
