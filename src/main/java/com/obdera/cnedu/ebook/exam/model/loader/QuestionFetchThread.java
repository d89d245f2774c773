/*
 * Gathers every question for one request by paging through one of four ExerciseSyncManager sources
 * on a worker thread. It then posts the combined list, in a QuestionCache under "exam_quess", with
 * code MSG_EXAM_OK. The constructor stores rangeType as mode (the source), paperMode as count and
 * kind as category. The message is sent even when the list is empty.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.util.ExamUtils;

import java.util.ArrayList;
import java.util.List;

class QuestionFetchThread extends Thread {

    private final String subjectId;
    private final int mode;
    final QuestionLoader owner;
    private final int count;
    private final int category;
    /**
     * start and end bound the current page. The first page covers 0 to 99 and each pass adds 100,
     * giving 100 to 199 next, then 200 to 299.
     */
    int start = 0;

    int end = 99;
    private final Handler handler;
    private final String examId;

    QuestionFetchThread(QuestionLoader owner, int rangeType, String examId, String subjectId, int paperMode, int kind, Handler stepHandler) {
        this.owner = owner;
        this.mode = rangeType;
        this.examId = examId;
        this.subjectId = subjectId;
        this.count = paperMode;
        this.category = kind;
        this.handler = stepHandler;
    }

    public void run() {
        List<ExamItem> list = new ArrayList<ExamItem>();
        List<ExamItem> tempList = new ArrayList();
        // fetch pages of 100 until a page comes back empty
        do {
            // An unknown mode leaves tempList as this cleared list, so the loop ends after one
            // pass with nothing added. Items from earlier pages were already copied by addAll, so
            // clearing loses nothing.
            tempList.clear();
            switch (mode){
                case 0:
                    // getQuesList takes category before count, the reverse of the other three
                    // sources.
                    tempList = this.owner.dao.getQuesList(this.examId,this.start,this.end,this.category,this.count);
                    break;
                case 10:
                    tempList = this.owner.dao.loadErrorQuesPage(this.examId, this.subjectId, this.start, this.end, this.count, this.category);
                    break;
                case 11:
                    tempList = this.owner.dao.loadFavQuesPage(this.examId, this.subjectId, this.start, this.end, this.count, this.category);
                    break;
                case 12:
                    tempList = this.owner.dao.loadQuesPage(this.examId, this.subjectId, this.start, this.end, this.count, this.category);
                    break;
                default:
                    break;
            }
            // If a source returns 100, 100 and 50 items and then none, the loop makes four calls
            // and delivers 250 items.
            list.addAll(tempList);
            this.start+=100;
            this.end+=100;
        }while (ExamUtils.isNotEmpty(tempList));

        // QuestionCache is an inner class, so it needs the owning QuestionLoader instance to be
        // created.
        QuestionLoader.QuestionCache cache = owner.new QuestionCache();

        cache.store("exam_quess", list);

        Message msg = handler.obtainMessage(ExamLoader.MSG_EXAM_OK);
        msg.obj = cache;

        msg.sendToTarget();
    }
}
