/*
 * loadLocalData posts this two seconds after its query returns null. When it runs, it shows the
 * empty-state layout only if the list is still null or empty.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

class EmptyViewRunnable implements Runnable {

    final FaqListFragment fragment;

    EmptyViewRunnable(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.faqList == null || fragment.faqList.size() == 0) {
            fragment.noDataLayout.setVisibility(View.VISIBLE);
        }

    }
}
