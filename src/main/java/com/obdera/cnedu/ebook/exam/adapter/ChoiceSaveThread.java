/*
 * Saves the current choice for one question: it joins the questionId of each selected option, in
 * list order, and stores the result for the adapter's paperId through QuestionDao. It runs on
 * ChoiceOptionAdapter's executor, so it reads the selected flags when it runs, not when it was
 * queued.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.text.TextUtils;

import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;

import java.util.List;

class ChoiceSaveThread extends Thread {
	final ChoiceOptionAdapter adapter;
	private final List items;

	ChoiceSaveThread(ChoiceOptionAdapter adapter, List items) {
		this.adapter = adapter;
		this.items = items;
	}

	@Override
	public void run() {
		StringBuilder builder = new StringBuilder();
		for (Object item : items) {
			QuestionRef choice = (QuestionRef) item;
			if (choice.selected) {
				builder.append(choice.questionId);
			}
		}
		String selected = builder.toString();
		if (adapter.answerSaver == null) {
			adapter.answerSaver = new QuestionDao(adapter.context);
		}
		// For example, options A and C selected give AC; with none selected, the text null is
		// written, which the adapter's constructors treat as no answer.
		if (!TextUtils.isEmpty(selected + "")) {
			adapter.answerSaver.updateUserAnswer(adapter.paperId, selected + "");
		} else { // 如果userAnswer为空则标记为“null”
			adapter.answerSaver.updateUserAnswer(adapter.paperId, "null");
		}
	}
}
