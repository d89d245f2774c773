package com.obdera.cnedu.ebook.exam.bean;

/**
 * One flat row of the server's ebookList: ebook, chapter and section of a recorded question.
 */
public class EbookTreeRow {

	public String ebookId;
	public String ebookName;
	public String chapterId;
	public String chapterName;
	public String sectionId;
	public String sectionName;

	public EbookTreeRow(String ebookId, String ebookName, String chapterId,
			String chapterName, String sectionId, String sectionName) {
		this.ebookId = ebookId;
		this.ebookName = ebookName;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.sectionId = sectionId;
		this.sectionName = sectionName;
	}
}
