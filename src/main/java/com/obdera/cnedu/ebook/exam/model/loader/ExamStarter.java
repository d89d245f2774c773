/*
 * Prepares an exam in four sequential worker-thread steps. onStart reads the last sync time and
 * starts step 1. Each step that succeeds posts to stepHandler, which starts the next through
 * runStep2 to runStep4, so no two steps overlap. Any failure sends 11 to listenerHandler and ends
 * the chain.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

public class ExamStarter implements ExamLoader.ExamListener {

    Handler listenerHandler;
    String examId;
    String paperInfo;
    ExerciseSyncManager dao;
    /**
     * Created along with the starter, so the constructor must run on a Looper thread; runStep2 to
     * runStep4 are called on that thread.
     */
    Handler stepHandler = new ExamStarterHandler(this);

    @SuppressWarnings({"UnusedDeclaration"})
    private Context context;

    @SuppressWarnings("SameParameterValue")
    public ExamStarter(Context context) {

        this.context = context;
        this.dao = new ExerciseSyncManager(context);
    }

    public void onStart(Handler hdl, String examId) {

        this.listenerHandler = hdl;
        this.examId = examId;

        // Read once on the calling thread and passed unchanged to all four steps.
        this.paperInfo = this.dao.getLastSyncTime(examId);
        new ExamStep1Thread(this).start();
    }

    final void runStep2() {
        new ExamStep2Thread(this).start();
    }

    final void runStep3() {
        new ExamStep3Thread(this).start();
    }

    final void runStep4() {
        new ExamStep4Thread(this).start();
    }

}
