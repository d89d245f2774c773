/*
 * Switches SignListActivity to the chapter tab or the all-notes tab, depending on which view was
 * tapped; clicks from any other view do nothing.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class SignListTabClickListener implements View.OnClickListener {
    final SignListActivity activity;

    SignListTabClickListener(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chapter) {
            activity.showChapterTab();
        } else if (v.getId() == R.id.all) {
            activity.showAllTab();
        }
    }
}
