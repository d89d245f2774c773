/*
 * Last step: calls fetchAllErrorQues with 2 and 1, then posts 15 so that the handler records the
 * sync and reports success.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

@SuppressWarnings("UnusedAssignment")
class ExamStep4Thread extends Thread {

    final ExamStarter owner;

    ExamStep4Thread(ExamStarter owner) {
        this.owner = owner;
    }

    public void run() {

        try {
            this.owner.dao.fetchAllErrorQues(this.owner.examId, 2, 1, this.owner.paperInfo);
            this.owner.stepHandler.obtainMessage(15).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, 11 goes to the loader and no sync time is recorded.
            this.owner.listenerHandler.obtainMessage(11).sendToTarget();
        }
    }
}
