/*
 * Keeps activity.currentIndex equal to the page the ViewFlow shows; ExamCollectHandler resets it
 * to 0 whenever it sets a new adapter.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.exam.view.ViewFlow;

class ExamCollectPageChangeListener implements ViewFlow.OnPageChangeListener {
    final ExamCollectActivity activity;

    ExamCollectPageChangeListener(ExamCollectActivity examCollectActivity) {
        activity = examCollectActivity;
    }

    @Override
    public void onPageSelected(View view, int position) {
        activity.currentIndex = position;
    }
}
