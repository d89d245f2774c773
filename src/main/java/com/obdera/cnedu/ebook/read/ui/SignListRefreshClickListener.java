/*
 * Closes SignListActivity through finishWithResult when the button is tapped.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class SignListRefreshClickListener implements View.OnClickListener {
    final SignListActivity activity;

    SignListRefreshClickListener(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
