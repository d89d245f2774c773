/*
 * Runs the owner's syncEbookList for its examId on a worker thread, then posts MSG_SYNC_OK, or
 * MSG_SYNC_FAILED if any exception is thrown.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

class ExamFinishThread extends Thread {

    final ExamFinisher owner;

    ExamFinishThread(ExamFinisher examFinisher) {
        
        this.owner = examFinisher;
    }

    public void run() {
        
        try {
            this.owner.dao.syncEbookList(this.owner.examId);
            this.owner.handler.obtainMessage(ExamLoader.MSG_SYNC_OK).sendToTarget();
        } catch (Exception e) {
            this.owner.handler.obtainMessage(ExamLoader.MSG_SYNC_FAILED).sendToTarget();
            e.printStackTrace();
        }
    }
}
