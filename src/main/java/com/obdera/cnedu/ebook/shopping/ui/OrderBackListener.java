/*
 * Back button handler for OrderActivity: runs beforeExit, then finishes currentActivity and sets
 * the left-to-right transition, which must come right after finish().
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class OrderBackListener implements View.OnClickListener {
    final OrderActivity activity;

    OrderBackListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.beforeExit();
        activity.currentActivity.finish();
        activity.currentActivity.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
    }
}
