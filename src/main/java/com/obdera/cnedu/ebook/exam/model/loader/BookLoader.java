/*
 * Starts a background book-list load on request and defines BookCache, the result holder that
 * BookLoadThread fills. BookLoadThread reads the handler and subject id from fields that onBooks
 * sets, so it has no arguments of its own.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

import java.util.HashMap;
import java.util.List;

public class BookLoader implements ExamLoader.BookListListener {

    ExerciseSyncManager dao;
    Handler handler;
    String subjectId;

    public BookLoader(Context context) {

        this.dao = new ExerciseSyncManager(context);
    }

    public void onBooks(Handler hdl,String subjectId) {

        // Both fields are set before start() because the thread reads them from here; a second
        // call replaces them for any thread still running.
        this.handler = hdl;
        this.subjectId = subjectId;
        BookLoadThread obs = new BookLoadThread(this);

        obs.start();
    }

    /**
     * Holds only the key "exam_books": store drops other keys and find returns null for them. get
     * forwards to find, so code holding a plain ResultCache can still reach the list.
     */
    public final class BookCache extends ResultCache {

        public BookCache() {

            this.cache = new HashMap();
        }

        public void store(String key, List<ExamEbook> books) {

            if ("exam_books".equals(key)) {

                this.cache.put(key, books);
            }
        }

        public List<ExamEbook> find(String key) {

            if ("exam_books".equals(key)) {
                return (List<ExamEbook>) (this.cache.get(key));
            } else {
                return null;
            }
        }

        public Object get(String id) {

            return find(id);
        }
    }
}
