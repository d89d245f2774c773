/*
 * Handler for the results of ExamShowQuesAct's sync requests. what 333 shows a network-failure
 * toast, 444 finishes the activity with RESULT_CANCELED and a from extra of 0, and other values
 * are ignored.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShowQuesHandler extends Handler {

    final ExamShowQuesAct activity;

    ShowQuesHandler(ExamShowQuesAct showQuesAct) {
        this.activity = showQuesAct;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 333:
                Toast.makeText(activity, "操作失败,请在通畅的网络下重试", Toast.LENGTH_SHORT).show();
                break;
            case 444:
                // Puts from=0 on the activity's own intent, which is then returned as the result
                // data.
                activity.setResult(Activity.RESULT_CANCELED,
                        activity.getIntent().putExtra("from", 0));
                activity.finish();
                break;
            default:
                break;
        }
    }
}
