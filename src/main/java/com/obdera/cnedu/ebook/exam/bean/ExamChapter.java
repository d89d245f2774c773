/*
 * Holds one chapter of an ebook's question bank: its identifiers, a question count, the
 * ExamSection entries beneath it and an open flag. All values come from the full constructor, and
 * only the open flag can change afterwards, through setOpen.
 */
package com.obdera.cnedu.ebook.exam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamChapter implements Serializable {

	private String uid;
	private String ebookId;
	private String chapterId;
	private String chapterName;
	private int quesCount;
	private boolean isOpen;
	private ArrayList<ExamSection> sections;

	public ExamChapter() {

	}

	public ExamChapter(String uid, String ebookId, String chapterId,
			String chapterName, int quesCount, ArrayList<ExamSection> sections) {
		super();
		this.uid = uid;
		this.ebookId = ebookId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.quesCount = quesCount;
		this.sections = sections;
		// A chapter built this way always starts closed, and the no-argument constructor leaves
		// the flag at its default of false as well.
		isOpen = false;
	}

	public String getUid() {
		return uid;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getQuesCount() {
		return quesCount;
	}

	public ArrayList<ExamSection> getSections() {
		return sections;
	}

	public String getEbookId() {
		return ebookId;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	@Override
	public String toString() {
		return "ExamChapter [uid=" + uid + ", ebookID=" + ebookId
				+ ", chapterID=" + chapterId + ", chapterName=" + chapterName
				+ ", quesCnt=" + quesCount + ", isOpen=" + isOpen
				+ ", sections=" + sections + "]";
	}
}
