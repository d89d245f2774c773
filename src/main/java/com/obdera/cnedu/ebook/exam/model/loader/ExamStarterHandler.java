/*
 * Drives ExamStarter's step chain on the starter's Looper thread. Codes 12 to 14 launch steps 2 to
 * 4, and code 15, posted after step 4, completes the sequence.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

@SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
class ExamStarterHandler extends Handler {

    final ExamStarter owner;

    ExamStarterHandler(ExamStarter starter) {
        this.owner = starter;
    }

    public void handleMessage(Message msg) {

        // each finished step posts a message that starts the next one
        switch (msg.what) {
            case 12:
                owner.runStep2();
                break;
            case 13:
                owner.runStep3();
                break;
            case 14:
                owner.runStep4();
                break;
            case 15:
                // Reached only after all four steps succeed: the sync time is recorded with the
                // current date, then 10 (ExamLoader.MSG_STARTED) reports success to the loader.
                owner.dao.recordSync(owner.examId, new Date());
                owner.listenerHandler.obtainMessage(10).sendToTarget();
                break;
            default:
                break;
        }
    }
}
