/*
 * Handles the back button on the card validation screen. It runs the normal back handling, then
 * sets a slide-from-left transition on the screen held in activity.activity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

// 用户点击了返回键
class CardValidateBackListener implements View.OnClickListener {

    private final BookCardValidateActivity activity;

    CardValidateBackListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        // overridePendingTransition only affects the finish or start that immediately precedes it,
        // so it must stay after onBackPressed.
        activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
