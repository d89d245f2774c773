/*
 * Hides the keyboard, then finishes SeachActivity when its close button is tapped.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final SeachActivity activity;

    SearchCloseClickListener(SeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeKeyboard();
        activity.finish();
    }
}
