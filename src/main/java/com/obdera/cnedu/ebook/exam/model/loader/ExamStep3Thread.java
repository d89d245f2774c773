/*
 * Third step: calls fetchAllErrorQues with 1 and 1, then posts 14 to start step 4.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

@SuppressWarnings("UnusedAssignment")
class ExamStep3Thread extends Thread {

    final ExamStarter owner;

    ExamStep3Thread(ExamStarter owner) {
        this.owner = owner;
    }

    public void run() {

        try {
            this.owner.dao.fetchAllErrorQues(this.owner.examId, 1, 1, this.owner.paperInfo);
            this.owner.stepHandler.obtainMessage(14).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, 11 (MSG_START_FAILED) goes to the loader and step 4 never runs.
            this.owner.listenerHandler.obtainMessage(11).sendToTarget();
        }
    }
}
