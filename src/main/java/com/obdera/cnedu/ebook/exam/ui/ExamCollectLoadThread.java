/*
 * Loads the user's favorite questions off the main thread into activity.questions, then sends
 * message 403 to the activity's handler, which builds the pager. The list is cleared first, so the
 * handler sees either an empty list or one ExamItem per favorite id, in the order QuestionDao
 * returns the ids.
 */
package com.obdera.cnedu.ebook.exam.ui;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.storage.QuestionTypeDao;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionType;

import java.util.ArrayList;

class ExamCollectLoadThread extends Thread {
    final ExamCollectActivity activity;

    ExamCollectLoadThread(ExamCollectActivity examCollectActivity) {
        activity = examCollectActivity;
    }

    // 加载已收藏的数据
    @Override
    public void run() {
        activity.questions.clear();
        QuestionDao questionDao = new QuestionDao(activity.context);
        // 查询已收藏的题目ID
        ArrayList<String> fIds = questionDao.getFavoriteQuestionIds(PageExtra.getUserId());
        // With no favorites the handler still gets 403, so it hides the progress and shows the
        // empty-state toast.
        if (fIds == null || fIds.size() == 0) {
            activity.handler.sendEmptyMessage(403);
            return;
        }
        QuestionTypeDao quesTypeDao = new QuestionTypeDao();
        int size = fIds.size();
        for (int i = 0; i < size; i++) {
            PaperInfo paperInfo = questionDao.loadQuestion(fIds.get(i));
            // The type is looked up by the paper's type number as a string plus its title; index i
            // goes into each ExamItem as its position.
            QuestionType questionType = quesTypeDao.findQuestionType(new StringBuilder(String.valueOf(paperInfo.getType())).toString(), paperInfo.getTitle());
            // 将试题封装到ExamItem
            ExamItem examItem = new ExamItem(paperInfo, questionDao, PageExtra.getUserId(), i, questionType.getPaperTypeName(), false);
            activity.questions.add(examItem);
        }
        activity.handler.sendEmptyMessage(403);
    }
}
