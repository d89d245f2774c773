/*
 * Second step: calls fetchAllErrorQues with 2 and 0, then posts 13 to start step 3.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

@SuppressWarnings("UnusedAssignment")
class ExamStep2Thread extends Thread {

    final ExamStarter owner;

    ExamStep2Thread(ExamStarter owner) {
        this.owner = owner;
    }

    public void run() {

        try {
            this.owner.dao.fetchAllErrorQues(this.owner.examId, 2, 0, this.owner.paperInfo);
            this.owner.stepHandler.obtainMessage(13).sendToTarget();
        } catch (Exception e) {

            e.printStackTrace();
            // On any exception, 11 (MSG_START_FAILED) goes to the loader and no later step runs.
            this.owner.listenerHandler.obtainMessage(11).sendToTarget();
        }
    }
}
