/*
 * Answers loadQuestions by starting a QuestionFetchThread that carries the loader's handler and
 * every request value. Also defines QuestionCache, the holder that thread fills. Only the dao is
 * kept in a field, so overlapping requests each keep their own arguments.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

import java.util.HashMap;
import java.util.List;

public class QuestionLoader implements ExamLoader.QuestionListener {

    ExerciseSyncManager dao;

    public QuestionLoader(Context context) {

        this.dao = new ExerciseSyncManager(context);
    }

    public void onQuestions(Handler hdl, String examId, String subjectId, int rangeType, int paperMode, int kind) {
        QuestionFetchThread qt = new QuestionFetchThread(this, rangeType,
                examId, subjectId, paperMode, kind, hdl);

        qt.start();
    }

    /**
     * Holds only the key "exam_quess": store drops other keys and find returns null for them. get
     * forwards to find, so a plain ResultCache reference still works.
     */
    public final class QuestionCache extends ResultCache {

        public QuestionCache() {

            this.cache = new HashMap();
        }

        public void store(String key, List<ExamItem> ques) {

            if ("exam_quess".equals(key)) {

                this.cache.put(key, ques);
            }
        }

        public List<ExamItem> find(String key) {

            if ("exam_quess".equals(key)) {
                return (List<ExamItem>) (this.cache.get(key));
            } else {
                return null;
            }
        }

        public Object get(String id) {

            return find(id);
        }
    }
}
