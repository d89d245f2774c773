/*
 * Carries a chapter's ids and name together with a public list of ExamItem questions. The list has
 * no accessors, and ebookId can be set but not read through this class.
 */
package com.obdera.cnedu.ebook.exam.data.model;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

public class ChapterInfo {

	private String ebookId;
	private String chapterId;
	private String chapterName;
	public List<ExamItem> sections;

	public void setEbookId(String ebookId) {
		this.ebookId = ebookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

}
