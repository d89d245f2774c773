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
        // Cancel calls access$5300 with the view before closeAsk.
        if (view.getId() == R.id.cancel_ask) {
            ExamFaqActivity.access$5300(activity, view);
            activity.closeAsk();
        } else if (view.getId() == R.id.send_ask && !activity.sendLocked) {
            activity.sendLocked = true;
            ExamFaqActivity.access$5300(activity, view);
            ((ExamFaqActivity) activity).askContent = ((ExamFaqActivity) activity).askEditText.getText().toString();
            ExamFaqActivity.access$5100(activity);
            activity.sendLocked = false;
        }
    }
}
