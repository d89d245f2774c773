/*
 * Turns result messages into UI feedback, dismissing the loading view first for every message.
 * Code 10 clears askContent and calls onFaqSent; code 11 reports a failure; code 12 shows an
 * offline warning plus a toast saying the question was kept as a draft in the user's question
 * list. Any other code only dismisses loading.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.lib.widget.ToastUtil;

class ExamFaqHandler extends Handler {
    final ExamFaqActivity activity;

    ExamFaqHandler(ExamFaqActivity examFaqActivity) {
        activity = examFaqActivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.dismissLoading();
        if (message.what == 10) {
            ((ExamFaqActivity) activity).askContent = "";
            activity.onFaqSent();
        } else if (message.what == 11) {
            // Code 11 toasts the text in obj when there is one; otherwise it falls back to
            // showUploadFail.
            if (message.obj != null) {
                String errorMessage = message.obj.toString();
                ToastUtil.showToast(activity, errorMessage);
            } else {
                activity.showUploadFail();
            }
        } else if (message.what == 12) {
            FileUtils.showToast(activity, R.drawable.tips_warning, R.string.please_online_fault);
            Toast.makeText(activity, "已存至草稿到我的提问列表中", Toast.LENGTH_SHORT).show();
        }
    }
}
