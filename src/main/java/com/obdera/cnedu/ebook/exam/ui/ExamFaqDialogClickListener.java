/*
 * Handles the confirm dialog: cancel only closes it, while sure closes it and, unless
 * ExamFaqActivity.isSubmitting reports true, sets confirmed and then calls submitFaq. Clicks from
 * any other view id do nothing, and a sure click during a submission only closes the dialog.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class ExamFaqDialogClickListener implements View.OnClickListener {
    final ExamFaqActivity activity;

    ExamFaqDialogClickListener(ExamFaqActivity examFaqActivity) {
        activity = examFaqActivity;
    }

    /**
     * Both buttons call dismissConfirmDialog first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                activity.dismissConfirmDialog();
                return;
            case R.id.sure_tv:
                activity.dismissConfirmDialog();
                if (!ExamFaqActivity.isSubmitting()) {
                    ((ExamFaqActivity) activity).confirmed = true;
                    activity.submitFaq();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
