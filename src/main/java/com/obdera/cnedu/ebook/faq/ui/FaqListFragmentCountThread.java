/*
 * Runs requestFaqCount on a new thread. initDbHelper starts it once each time the fragment's
 * activity is created.
 */
package com.obdera.cnedu.ebook.faq.ui;

class FaqListFragmentCountThread extends Thread {

    final FaqListFragment fragment;
    FaqListFragmentCountThread(FaqListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public void run() {
        fragment.requestFaqCount();
    }
}
