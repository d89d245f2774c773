/*
 * Front end for asynchronous exam work. Each start, load or finish method passes its arguments and
 * this loader's handler to the supplied listener, which does the work off-thread and posts a
 * result code back. LoaderHandler maps each code to the callback stored by the matching set
 * method. A callback is read only when its message is handled, so if it is still null then, that
 * result is dropped. A null listener makes the request do nothing.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

public class ExamLoader {

    public interface ExamListener{

        void onStart(Handler hdl, String examId);

    }
    public interface ExamListCallback {

        void onLoaded(ResultCache<List<ExamItem>> exams);
    }
    public interface FinishListener{

        void onFinish(Handler hdl, String examId);

    }
    public interface StatusCallback{

        void onStatus(boolean flag);
    }
    public interface BookListListener{

        void onBooks(Handler hdl,String subjectId);
    }
    public interface BookListCallback {

        void onBooksLoaded(BookLoader.BookCache cache);
    }
    public interface QuestionListener {

        void onQuestions(Handler hdl, String examId, String subjectId, int rangeType, int paperMode, int kind);
    }
    public interface BoolCallback {

        void onResult(boolean flag);
    }
    /**
     * Codes are grouped by operation: 10 and 11 for start, 20 and 21 for sync, 30 for books and 40
     * for questions. ExamStarter's chain posts 10 and 11 as bare literals, so these values must
     * stay equal to them.
     */
    public static final int MSG_STARTED = 10;
    public static final int MSG_START_FAILED=11;

    public static final int MSG_SYNC_OK=20;
    public static final int MSG_SYNC_FAILED=21;

    public static final int MSG_BOOKS_OK=30;

    public static final int MSG_EXAM_OK = 40;

    /**
     * Receives startExam's outcome: true on MSG_STARTED, false on MSG_START_FAILED.
     */
    BoolCallback loadX;
    /**
     * Receives finishExam's sync outcome.
     */
    StatusCallback statusCallback;

    BookListCallback bookListCallback;

    ExamListCallback examListCallback;
    /**
     * A Handler made with the no-argument constructor binds to the creating thread's Looper.
     * ExamLoader must therefore be built on a thread that has one, and every callback runs on that
     * thread.
     */
    private Handler handler = new LoaderHandler(this);

    public void startExam(String examId, ExamListener listener){

        if (listener != null) {
            listener.onStart(handler, examId);
        }
    }
    public void setResultCallback(BoolCallback callback) {

        this.loadX = callback;
    }
    public void finishExam(String examId, FinishListener listener){

        if (listener != null) {
            listener.onFinish(handler, examId);
        }
    }
    public void setStatusCallback(StatusCallback callback) {

        this.statusCallback = callback;
    }
    public void loadBooks(String subjectId, BookListListener listener) {

        if (listener != null) {
            listener.onBooks(handler, subjectId);
        }
    }
    public void setBookListCallback(BookListCallback callback) {

        this.bookListCallback = callback;
    }

    /**
     * The values pass through unchanged; QuestionFetchThread uses rangeType to pick the question
     * source (0, 10, 11 or 12).
     */
    public void loadQuestions(String examId, String subjectId, int rangeType, int paperMode, int kind, QuestionListener listener) {

        if (listener != null) {
            listener.onQuestions(handler, examId, subjectId, rangeType, paperMode, kind);
        }
    }

    public void setExamListCallback(ExamListCallback callback) {

        this.examListCallback = callback;
    }
}
