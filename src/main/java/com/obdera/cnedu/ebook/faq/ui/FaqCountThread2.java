package com.obdera.cnedu.ebook.faq.ui;

class FaqCountThread2 extends Thread {

    final FaqListFragment fragment;
    FaqCountThread2(FaqListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public void run() {
        // This only builds and queues the request; the reply is handled by countListener.
        fragment.requestFaqCount();
    }
}
