/*
 * Page-change listener that keeps the ExamPagerActivity's header in step with the ViewFlow. It
 * records the current index, shows the one-based page number, loads the question at that position
 * and updates the title and the collect button.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.view.ExamListView;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;

class PagerPageChangeListener implements ViewFlow.OnPageChangeListener {

    final ExamPagerActivity activity;

    PagerPageChangeListener(ExamPagerActivity pagerActivity) {
        this.activity = pagerActivity;
    }

    @Override
    public void onPageSelected(View view, int position) {
        activity.currentIndex = position;
        // Position is zero-based, so page 0 is shown as 1.
        activity.indexView.setText((position + 1) + "");
        activity.question = activity.questions.get(activity.currentIndex);
        String title = ExamListView.toChineseNumber(activity.question.order)
                + "、"
                + activity.question.groupId;
        activity.titleView.setText(title);
        // The collect label and icon follow the question's collected flag on every page change.
        if (activity.question.collected) {
            activity.collectText.setText(R.string.exam_has_collected);
            activity.collectIcon.setImageResource(R.drawable.icon_collection);
        } else {
            activity.collectText.setText(R.string.exam_collection);
            activity.collectIcon
                    .setImageResource(R.drawable.icon_collection_normal);
        }
    }

}
