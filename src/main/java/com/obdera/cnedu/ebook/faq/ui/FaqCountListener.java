/*
 * Takes the per-book answer counts returned to FaqListAct.requestFaqCount and mirrors them into
 * FaqPrefs. Each book's count is saved under its book id and the sum under the key
 * "faq_all_answer_count". An empty list clears the preferences instead.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.frame.log.Logger;

import java.util.List;

class FaqCountListener implements Response.Listener<List<FaqAnswer>> {
	final FaqListAct listActivity;

	FaqCountListener(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void onResponse(List<FaqAnswer> faqAnswers) {
		// A null list is logged and ignored, so the previously stored counts stay in place.
		if (faqAnswers == null) {
			Logger.info(listActivity.TAG, "参数错误");
			return;
		}
		// An empty reply clears every stored count, including the total.
		if (faqAnswers.size() == 0) {
			FaqPrefs.clearPrefs(listActivity.getApplicationContext()
					.getApplicationContext());
		} else {
			int countSum = 0;
			for (FaqAnswer faqAnswer : faqAnswers) {
				// 写入SharedPreferences
				FaqPrefs.savePref(listActivity.getApplicationContext(),
						faqAnswer.getBookId(), faqAnswer.getFaqCnt());
				// Counts arrive as strings: "3" and "4" give a stored total of "7". A non-numeric
				// count makes parseInt throw NumberFormatException after the earlier books were
				// already saved.
				countSum = countSum + Integer.parseInt(faqAnswer.getFaqCnt());
			}
			FaqPrefs.savePref(listActivity.getApplicationContext(),
					"faq_all_answer_count", String.valueOf(countSum));
			Logger.debug("FaqAnswerSuccessListener",
					"FaqListAct FaqAnswerSuccessListener : " + countSum);
		}
	}
}
