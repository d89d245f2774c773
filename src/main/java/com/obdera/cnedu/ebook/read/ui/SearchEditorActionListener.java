/*
 * Starts a search when the keyboard's search action fires and returns true to mark it handled; any
 * other action returns false, so default handling goes on.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SeachActivity activity;

    SearchEditorActionListener(SeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.doSearch();
            handled = true;
        }
        return handled;
    }
}
