/*
 * Opens the exam tab for a book: a click stores the ebook's id in AppSettings, then switches the
 * MainActivity to tab 202. The adapter's context must be a MainActivity.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.view.View;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

class ExamBookClickListener implements View.OnClickListener {
	final ExamBookAdapter adapter;
	private final ExamEbook ebook;

	ExamBookClickListener(ExamBookAdapter adapter,
			ExamEbook ebook) {
		this.adapter = adapter;
		this.ebook = ebook;
	}

	@Override
	public void onClick(View v) {
		AppSettings.getInstance().setExamEbookId(ebook.getEbookId());
		((MainActivity) adapter.context)
				.switchTab(202);
	}
}
