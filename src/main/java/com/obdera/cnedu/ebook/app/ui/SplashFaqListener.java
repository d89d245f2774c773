/*
 * Stores the per-book FAQ answer counts from the server in FaqPrefs, along with a running total
 * under "faq_all_answer_count". An empty list clears those preferences, and a null list is only
 * logged.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.frame.log.Logger;

import java.util.List;

class SplashFaqListener implements Response.Listener<List<FaqAnswer>> {
	final SplashActivity activity;

	SplashFaqListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<FaqAnswer> listFaqAnswer) {
		if (listFaqAnswer == null) {
			Logger.info(activity.tag, "参数错误");
		} else {
			int faqCountNumber = 0;

			if (listFaqAnswer.size() != 0) {
				for (FaqAnswer faqAnswer : listFaqAnswer) {
					FaqPrefs.savePref(activity.getApplicationContext(),
							faqAnswer.getBookId(), faqAnswer.getFaqCnt());
					// getFaqCnt must be a decimal integer string, or parseInt throws
					// NumberFormatException. Each book's value is saved before parsing, so books
					// processed earlier stay saved. For example, counts "2" and "3" give a total
					// of 5.
					int count = Integer.parseInt(faqAnswer.getFaqCnt());
					faqCountNumber = faqCountNumber + count;
				}
				FaqPrefs.savePref(activity.getApplicationContext(),
						"faq_all_answer_count", String.valueOf(faqCountNumber));
				Logger.debug("FaqAnswerSuccessListener",
						"SplashActivity FaqAnswerSuccessListener : "
								+ faqCountNumber);
			} else {
				FaqPrefs.clearPrefs(activity.getApplicationContext()
						.getApplicationContext());
			}
		}
	}
}
