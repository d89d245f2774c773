/*
 * Login button handler for LeadMajorActivity: a logged-in user only gets a toast saying they are
 * logged in and should pick a tutoring subject; anyone else is sent to LoginActivity.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

class LeadMajorLoginClickListener implements View.OnClickListener {
    final LeadMajorActivity activity;

    LeadMajorLoginClickListener(LeadMajorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PageExtra.isLogin()) {
            Toast.makeText(activity.context, "您已登录，请选择辅导科目",
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity.context,
                    LoginActivity.class);
            // The "activityTag" extra tells LoginActivity which screen opened it.
            intent.putExtra("activityTag", "LeadMajorActivity");
            // Unlike GuideToLeadMajorListener, this screen is not finished, so it stays beneath
            // the login screen.
            activity.startActivity(intent);
            activity.context.overridePendingTransition(
                    R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
