/*
 * Records one question a user has saved: the book, chapter and section it came from, when it was
 * saved, its recycle and upload flags, and the user's answer. It holds values and has no behavior
 * beyond toString. Every field except userAnswer is filled by the full constructor or by a setter.
 */
package com.obdera.cnedu.ebook.exam.bean;

public class MyQuestionBean{
	
	private String questionId;
	private String chapterId;
	private String userId;
	/**
	 * Kept as a plain string, and nothing here parses or checks its format.
	 */
	private String createTime;
	private String bookId;
	private String chapterName;
	private String sectionId;
	private String sectionName;
	/**
	 * Both flags are kept as int rather than boolean, and nothing in this class gives meaning to
	 * particular values.
	 */
	private int isRecycle;
	private int isUpload;
	/**
	 * Neither constructor sets this field, so it stays null until setUserAnswer is called, and
	 * toString prints "null" for it until then.
	 */
	private String userAnswer;
	
	public MyQuestionBean() {
	}
	
	public MyQuestionBean(String questionId, String chapterId, String userId,
			String createTime, String bookId, String chapterName,
			String sectionId, String sectionName, int isRecycle, int isUpload) {
		super();
		this.questionId = questionId;
		this.chapterId = chapterId;
		this.userId = userId;
		this.createTime = createTime;
		this.bookId = bookId;
		this.chapterName = chapterName;
		this.sectionId = sectionId;
		this.sectionName = sectionName;
		this.isRecycle = isRecycle;
		this.isUpload = isUpload;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setIsRecycle(int isRecycle) {
		this.isRecycle = isRecycle;
	}
	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public int getIsRecycle() {
		return isRecycle;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	
	public int getIsUpload() {
		return isUpload;
	}

	public String getUserAnswer() {
		return userAnswer;
	}
	
	@Override
	public String toString() {
		// Lists every field, including userId, which has a setter but no getter in this class.
		return "MyQuestionBean [questinoID=" + questionId + ", chapterID="
				+ chapterId + ", userID=" + userId + ", createTime="
				+ createTime + ", bookID=" + bookId + ", chapterName="
				+ chapterName + ", sectionID=" + sectionId + ", sectionName="
				+ sectionName + ", isRecycle=" + isRecycle + ", isUpload="
				+ isUpload + ", userAnswer=" + userAnswer + "]";
	}

}
