/*
 * Background part of AnswerLoader.onResult. In that order, it filters the list through
 * filterAnswered, saves the ebook record, and then syncs the filtered items with code 1 through
 * the loader's ExerciseSyncManager.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

class FilterThread extends Thread{

	final AnswerLoader loader ;

	private final List exs;
	private final String subjectId;
	private final String bookId;
	private final String code;
	private final String ebookPaperId;
	private final String paperSecId;
	private final Handler h;

	FilterThread(AnswerLoader loader, List exs, String subjectId, String bookId, String code, String ebookPaperId, String paperSecId, Handler h) {
		this.loader = loader ;
		this.exs = exs;
		this.subjectId = subjectId;
		this.bookId = bookId;
		this.code = code;
		this.ebookPaperId = ebookPaperId;
		this.paperSecId = paperSecId;
		this.h = h;
	}

	@Override
	public void run() {

		List<ExamItem> filtedQuests = loader.filterAnswered(exs, subjectId, bookId, code, ebookPaperId, paperSecId);
		// Arguments fill the same slots that toggleItem fills with description, descATTContent,
		// chapterid, sectionid and paperViewId.
		loader.cache.saveEbookRecord(subjectId, bookId, ebookPaperId, code, paperSecId) ;

		loader.cache.syncExercises(h, filtedQuests, 1) ;

	}

}
