/*
 * Holds one section of a chapter: its id and name, the number of questions in it, the parent
 * chapter id and a user id. All values are fixed by the full constructor, since the class has no
 * setters.
 */
package com.obdera.cnedu.ebook.exam.bean;

import java.io.Serializable;

public class ExamSection implements Serializable {

	/**
	 * SectionIdComparator parses this id as an integer, so it must hold plain digits whenever
	 * sections are sorted.
	 */
	private String sectionId;
	private String sectionName;
	private int quesCount;// 每个节下的题目数量
	private String chapterId;
	private String uid;

	public ExamSection() {
	}

	public ExamSection(String sectionId, String sectionName, int quesCount,
			String chapterId, String uid) {
		super();
		this.sectionId = sectionId;
		this.sectionName = sectionName;
		this.quesCount = quesCount;
		this.chapterId = chapterId;
		this.uid = uid;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public int getQuesCount() {
		return quesCount;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String toString() {
		return "ExamSection [sectionID=" + sectionId + ", sectionName="
				+ sectionName + ", quesCnt=" + quesCount + ", chapterID="
				+ chapterId + ", uid=" + uid + "]";
	}
}
