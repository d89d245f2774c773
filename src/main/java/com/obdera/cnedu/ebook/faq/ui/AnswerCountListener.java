/*
 * Receives the per-book answer counts from the count request and stores them in FaqPrefs, one
 * entry per book id plus a running total under a fixed key. A null list is only logged. An empty
 * list clears the stored preferences through FaqPrefs.clearPrefs.
 */
package com.obdera.cnedu.ebook.faq.ui;

import java.util.List;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;
import com.obdera.frame.log.Logger;

class AnswerCountListener implements Response.Listener<List<FaqAnswer>> {
    final FaqListFragment fragment;

    AnswerCountListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<FaqAnswer> answerList) {
        if (null == answerList) {
            Logger.print(fragment.tag, "参数错误");
        } else {
            if (answerList.size() != 0) {
                int number = 0;
                for (FaqAnswer answer : answerList) {
                    FaqPrefs.savePref(fragment.context, answer.getBookId(), answer.getFaqCnt());
                    // Counts arrive as strings and are parsed for the total. For example, counts
                    // "3" and "5" give a stored total of "8".
                    number += Integer.parseInt(answer.getFaqCnt());
                }
                FaqPrefs.savePref(fragment.context, "faq_all_answer_count", String.valueOf(number));
                Logger.debug("FaqAnswerSuccessListener", "FaqListAct FaqAnswerSuccessListener : " + number);
            } else {
                FaqPrefs.clearPrefs(fragment.context);
            }
        }
    }
}
