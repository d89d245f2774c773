/*
 * Orders ExamChapter objects by chapter id read as an integer, so "9" sorts before "10", where
 * plain string order would put "10" first.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.obdera.cnedu.ebook.exam.bean.ExamChapter;

import java.util.Comparator;

class ChapterIdComparator implements Comparator {
	final QuestionDao	dataManager;
	ChapterIdComparator(QuestionDao manager) {
		dataManager = manager;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareChapterIds((ExamChapter) a, (ExamChapter) b);
	}

	public int compareChapterIds(ExamChapter V1, ExamChapter V2) {
		// A null or non-numeric id throws NumberFormatException, and arguments that are not
		// ExamChapter fail the casts above.
		int chapterId1 = Integer.parseInt(V1.getChapterId());
		int chapterId2 = Integer.parseInt(V2.getChapterId());
		if (chapterId1 < chapterId2) return -1;
		else if (chapterId1 > chapterId2) return 1;
		return 0;
	}
}
