/*
 * Handles the cancel and send buttons of the ask panel. Send is ignored while sendLocked is set;
 * otherwise it copies the typed text into askContent and calls submitFaq, releasing the lock as
 * soon as submitFaq returns.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class ExamFaqClickListener implements View.OnClickListener {
    final ExamFaqActivity activity;

    ExamFaqClickListener(ExamFaqActivity examFaqActivity) {
        activity = examFaqActivity;
    }

    @Override
    public void onClick(View view) {
        // Cancel calls hideSoftInput with the view before closeAsk.
        if (view.getId() == R.id.cancel_ask) {
            activity.hideSoftInput(view);
            activity.closeAsk();
        } else if (view.getId() == R.id.send_ask && !activity.sendLocked) {
            activity.sendLocked = true;
            activity.hideSoftInput(view);
            ((ExamFaqActivity) activity).askContent = ((ExamFaqActivity) activity).askEditText.getText().toString();
            activity.submitFaq();
            activity.sendLocked = false;
        }
    }
}
