/*
 * Handles a tap on the title bar's left icon by calling toggle on the fragment's MainActivity,
 * which must already be set.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
    final FaqListFragment fragment;

    TitleBackClickListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mainActivity.toggle();
    }
}
