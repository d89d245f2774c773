/*
 * Register button handler that opens RegisterActivity with a right-to-left slide, leaving
 * LeadMajorActivity running beneath it.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.R;

class LeadMajorRegisterClickListener implements View.OnClickListener {
    final LeadMajorActivity activity;

    LeadMajorRegisterClickListener(LeadMajorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context,
                RegisterActivity.class);
        activity.startActivity(intent);
        activity.context.overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left);
    }
}
