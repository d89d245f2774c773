/*
 * Handler owned by the fragment, which also uses it for the delayed EmptyViewRunnable. On what 1
 * it stops refresh and load-more, reloads the list from the database, and hides the spinners and
 * the footer hint. Every other value is ignored.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FaqListFragmentHandler extends Handler {

    final FaqListFragment fragment;

    FaqListFragmentHandler(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case 1:
                fragment.hideLoading();
                fragment.listView.stopRefresh();
                fragment.listView.stopLoadMore();
                fragment.loadLocalData();
                fragment.cancelProgress();
                fragment.listView.setFootHintViewVisi(View.GONE);
                break;

            default:

                break;
        }
        super.handleMessage(message);

    }
}
