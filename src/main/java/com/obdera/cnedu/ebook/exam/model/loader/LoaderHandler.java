/*
 * Runs on ExamLoader's thread and turns result codes into callback calls. MSG_STARTED and
 * MSG_START_FAILED go to loadX as true or false, MSG_SYNC_OK and MSG_SYNC_FAILED go to
 * statusCallback, MSG_BOOKS_OK goes to bookListCallback and MSG_EXAM_OK goes to examListCallback.
 * Unknown codes are ignored.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {

    final ExamLoader loader;

    LoaderHandler(ExamLoader loader) {

        this.loader = loader;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case ExamLoader.MSG_EXAM_OK: {
                if (loader.examListCallback != null) {
                    // msg.obj is the QuestionCache built by QuestionFetchThread, passed on as a
                    // raw ResultCache; its list is stored under the key "exam_quess".
                    loader.examListCallback.onLoaded((ResultCache) msg.obj);
                }
                break;
            }
            case ExamLoader.MSG_START_FAILED:
            {
                if (loader.loadX != null) {
                    loader.loadX.onResult(false);
                }
                break;
            }
            case ExamLoader.MSG_STARTED: {

                if (loader.loadX != null) {
                    loader.loadX.onResult(true);
                }
                break;
            }
            case ExamLoader.MSG_SYNC_OK: {

                if (loader.statusCallback != null) {

                    loader.statusCallback.onStatus(true);
                }
                break;
            }
            case ExamLoader.MSG_SYNC_FAILED: {

                if (loader.statusCallback != null) {

                    loader.statusCallback.onStatus(false);
                }
                break;
            }
            case ExamLoader.MSG_BOOKS_OK:
                if (loader.bookListCallback != null) {
                    // The cast needs msg.obj to be a BookCache, as BookLoadThread sends; any other
                    // object under this code throws ClassCastException here.
                    loader.bookListCallback.onBooksLoaded((BookLoader.BookCache) msg.obj);
                }
                break;

            default:
                break;
        }
    }
}
