/*
 * Orders ExamSection objects by section id read as an integer, so "2" sorts before "11", where
 * string order would put "11" first.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.obdera.cnedu.ebook.exam.bean.ExamSection;

import java.util.Comparator;

class SectionIdComparator implements Comparator {
	final QuestionDao dataManager;

	SectionIdComparator(QuestionDao manager) {
		dataManager = manager;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareSectionIds((ExamSection) a, (ExamSection) b);
	}

	public int compareSectionIds(ExamSection V1, ExamSection V2) {
		// Ids that are null or not plain integers throw NumberFormatException, and arguments that
		// are not ExamSection fail the casts above.
		int sectionId1 = Integer.parseInt(V1.getSectionId());
		int sectionId2 = Integer.parseInt(V2.getSectionId());
		if (sectionId1 < sectionId2) return -1;
		else if (sectionId1 > sectionId2) return 1;
		return 0;
	}
}
