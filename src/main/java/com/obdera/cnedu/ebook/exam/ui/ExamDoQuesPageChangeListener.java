/*
 * Keeps the page counter and heading in step with the pager: on each change it stores the index,
 * shows it one-based (page 0 shows 1), and sets the title to the item's order converted by
 * ExamListView.toChineseNumber, then 、 and the item's groupId.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.view.ExamListView;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;

class ExamDoQuesPageChangeListener implements ViewFlow.OnPageChangeListener {
    final ExamDoQuesAct activity;

    ExamDoQuesPageChangeListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onPageSelected(View view, int position) {
        activity.currentIndex = position;
        activity.currentNumView.setText(new StringBuilder(String.valueOf(position + 1)).toString());
        ExamItem item = (ExamItem) activity.questions.get(activity.currentIndex);
        activity.quesTitleView.setText(new StringBuilder(String.valueOf(ExamListView.toChineseNumber(item.order))).append("、").append(item.groupId).toString());
    }
}
