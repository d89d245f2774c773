/*
 * Main-thread handler for LeadMajorActivity that maps message codes to UI steps: 6 opens the
 * shelf's MainActivity and closes this screen, 7 logs a save failure, and 40 shows the loaded
 * list. Each of these codes first hides the loading indicator; any other code is ignored.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.log.Logger;

class LeadMajorHandler extends Handler {
    final LeadMajorActivity activity;

    LeadMajorHandler(LeadMajorActivity activity) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so the cases below run on that thread.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                activity.hideLoading();

                Intent intent = new Intent(activity.context, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                // Applied right after startActivity and finish so the right-to-left slide replaces
                // the default transition.
                activity.context.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case 7:
                activity.hideLoading();
                // Only logged; the user sees no message and stays on this screen.
                Logger.error("leadTopic", "数据保存失败");
                break;
            // sent by LeadMajorLoadThread once the list is loaded
            case 40:
                activity.hideLoading();
                activity.showLeadMajorList();
                break;
        }
    }
}
