/*
 * Holds one ebook's question-bank summary: identifiers, display name, icon, a question count and
 * its ExamChapter list, and each chapter holds its own ExamSection entries. Unlike ExamChapter,
 * every field has a setter, so an instance can be filled field by field after the no-argument
 * constructor.
 */
package com.obdera.cnedu.ebook.exam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamEbook implements Serializable {

	private String uid;
	private String ebookId;
	private String ebookName;
	private String ebookIcon;
	private int quesCount;
	/**
	 * The constructor and setChapters store the list as passed rather than copying it, so later
	 * changes made through the caller's reference show up here.
	 */
	private ArrayList<ExamChapter> chapters;

	public ExamEbook() {

	}

	public ExamEbook(String uid, String ebookId, String ebookName,
			String ebookIcon, int quesCount, ArrayList<ExamChapter> chapters) {
		super();
		this.uid = uid;
		this.ebookId = ebookId;
		this.ebookName = ebookName;
		this.ebookIcon = ebookIcon;
		this.quesCount = quesCount;
		this.chapters = chapters;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEbookId() {
		return ebookId;
	}

	public void setEbookId(String ebookId) {
		this.ebookId = ebookId;
	}

	public String getEbookName() {
		return ebookName;
	}

	public void setEbookName(String ebookName) {
		this.ebookName = ebookName;
	}

	public String getEbookIcon() {
		return ebookIcon;
	}

	public void setEbookIcon(String ebookIcon) {
		this.ebookIcon = ebookIcon;
	}

	public int getQuesCount() {
		return quesCount;
	}

	public void setQuesCount(int quesCount) {
		this.quesCount = quesCount;
	}

	public ArrayList<ExamChapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<ExamChapter> chapters) {
		this.chapters = chapters;
	}

	@Override
	public String toString() {
		// Prints the chapters through their own toString, so the output nests every chapter and
		// its sections.
		return "ExamEbook [uid=" + uid + ", ebookID=" + ebookId
				+ ", ebookName=" + ebookName + ", ebookIcon=" + ebookIcon
				+ ", quesCnt=" + quesCount + ", chapters=" + chapters + "]";
	}
}
