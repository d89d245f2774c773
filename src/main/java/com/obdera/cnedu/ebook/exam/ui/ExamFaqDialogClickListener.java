package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class ExamFaqDialogClickListener implements View.OnClickListener {
    final ExamFaqActivity activity;

    ExamFaqDialogClickListener(ExamFaqActivity examFaqActivity) {
        activity = examFaqActivity;
    }

    /**
     * Both buttons call access$5000 first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                ExamFaqActivity.access$5000(activity);
                return;
            case R.id.sure_tv:
                ExamFaqActivity.access$5000(activity);
                // The submission starts only when ExamFaqActivity.isSubmitting() is false;
                // otherwise the tap does nothing more.
                if (!ExamFaqActivity.isSubmitting()) {
                    ((ExamFaqActivity) activity).confirmed = true;
                    ExamFaqActivity.access$5100(activity);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
