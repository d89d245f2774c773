/*
 * Runs the search in SeachActivity when the search button is tapped.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SeachActivity activity;

    SearchButtonClickListener(SeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doSearch();
    }
}
