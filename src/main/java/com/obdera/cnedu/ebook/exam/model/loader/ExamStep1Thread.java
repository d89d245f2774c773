/*
 * First step of ExamStarter's chain: calls fetchAllErrorQues with 1 and 0 for the owner's exam and
 * paperInfo, then posts 12 so that step 2 starts.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

@SuppressWarnings("UnusedAssignment")
class ExamStep1Thread extends Thread {

    final ExamStarter owner;

    ExamStep1Thread(ExamStarter owner) {
        this.owner = owner;
    }

    public void run() {

        try {
            this.owner.dao.fetchAllErrorQues(this.owner.examId, 1, 0, this.owner.paperInfo);
            this.owner.stepHandler.obtainMessage(12).sendToTarget();
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception ends the chain by sending 11 (MSG_START_FAILED) directly to the
            // loader.
            this.owner.listenerHandler.obtainMessage(11).sendToTarget();
        }
    }
}
