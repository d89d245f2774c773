/*
 * Serializable holder for one question-and-answer record, with every field kept as a String,
 * including flags, ids, dates and positions. Other code reads the flag strings by value: isAnswer
 * "1" means answered, isRead "2" is kept over incoming data during sync, and faqType "2" marks a
 * record tied to a note through oid. toString lists every field for logging.
 */
package com.obdera.cnedu.ebook.faq.entity;

import java.io.Serializable;

/**
 * 答疑
 * 
 *
 */
public class Faq implements Serializable {

	/** id */
	private String rowId;
	/** 答疑id */
	private String faqId;
	/** 提交日期 */
	private String submitDate;
	/** 答疑内容 */
	private String faqContent;
	/** 回答内容 */
	private String answerContent;
	/** 回答日期 */
	private String answerDate;
	/** 是否回答 */
	private String isAnswer;
	/** 回答人 */
	private String answerer;
	/** 书籍id */
	private String bookId;
	/** 书籍名字 */
	private String bookName;
	/** 章id */
	private String chapterId;
	/** 章name */
	private String chapterName;
	/** 节id */
	private String sectionId;
	/** 节name */
	private String sectionName;
	/** 引用内容 */
	private String quoteContent;
	/** 问题id */
	private String questionId;
	/** 是否已读 */
	private String isRead;
	/** 类型 */
	private String faqType;
	/** 是否草稿 */
	private String isDraft;
	/** 关联笔记的id */
	private String oid;
	/** 试题版块id */
	private String boardId;
	/** 试题话题id */
	private String topicId;
	/** 是否话题 */
	private String isTopic;
	/**
	 * Has a setter but no getter, and is read only by toString; boardId is handled the same way.
	 */
	private String categoryId;
	/** 原始问题内容 */
	private String oldContent;
	/** 引用起始ptag */
	private String startPtag;
	/** 起始位置 */
	private String startPosition;
	/** 引用结束ptag */
	private String endPtag;
	/** 结束位置 */
	private String endPosition;
	/** 引用pieceId */
	private String pieceId;
	/** 引用pieceName */
	private String pieceName;

	/**
	 * pieceId and pieceName are copied, along with the chapter fields, into the ActionRecord that
	 * sync builds for a type "2" record.
	 */
	public String getPieceId() {
		return pieceId;
	}

	public void setPieceId(String pieceId) {
		this.pieceId = pieceId;
	}

	public String getPieceName() {
		return pieceName;
	}

	public void setPieceName(String pieceName) {
		this.pieceName = pieceName;
	}

	/**
	 * startPtag with startPosition, and endPtag with endPosition, mark the quoted span. Both
	 * positions must be decimal integer text, or building the note for a type "2" record fails and
	 * that note is skipped.
	 */
	public String getStartPtag() {
		return startPtag;
	}

	public void setStartPtag(String startPtag) {
		this.startPtag = startPtag;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public String getEndPtag() {
		return endPtag;
	}

	public void setEndPtag(String endPtag) {
		this.endPtag = endPtag;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public String getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(String isTopic) {
		this.isTopic = isTopic;
	}

	public String getOldContent() {
		return oldContent;
	}

	public void setOldContent(String oldContent) {
		this.oldContent = oldContent;
	}



	/**
	 * faqId is the key sync uses to look up an existing local row, which decides between update
	 * and insert.
	 */
	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	/**
	 * submitDate is passed to FaqTimeFormatter for display in the list, and sync copies it into
	 * answerDate for unanswered records.
	 */
	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getFaqContent() {
		return faqContent;
	}

	public void setFaqContent(String faqContent) {
		this.faqContent = faqContent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	/**
	 * Only "1" means answered; any other value, including null, is treated as unanswered by the
	 * adapter and by sync.
	 */
	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getAnswerer() {
		return answerer;
	}

	public void setAnswerer(String answerer) {
		this.answerer = answerer;
	}

	/**
	 * bookId is copied into the note's ActionRecord and is logged by the adapter on every bind.
	 */
	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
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

	/**
	 * May be null, empty or "0". For a new type "2" record, sync replaces any of those with
	 * chapterId in both the Faq and its note.
	 */
	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * The adapter treats the literal string "null" as no section name and hides that line.
	 */
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * On answered items the adapter shows the unread dot unless this is null, "1" or "2", and a
	 * locally stored "2" survives sync updates.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Only "2" makes sync create a linked ActionRecord, and only when the record is first
	 * inserted.
	 */
	public String getFaqType() {
		return faqType;
	}

	public void setFaqType(String faqType) {
		this.faqType = faqType;
	}

	public String getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(String isDraft) {
		this.isDraft = isDraft;
	}

	public String getRowId() {
		return rowId;
	}

	/**
	 * Stored as rowId, although the parameter name and the toString label use _id.
	 */
	public void setRowId(String _id) {
		this.rowId = _id;
	}

	/**
	 * Holds the recordId of the ActionRecord created for a type "2" record. Sync copies the stored
	 * value onto incoming updates for the same faqId.
	 */
	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}



	@Override
	public String toString() {
		// Includes the fields that have no getter. Sync logs the whole string, content fields
		// included, on every update and insert.
		return "Faq [_id=" + rowId + ", faqId=" + faqId + ", submitDate=" + submitDate + ", faqContent=" + faqContent + ", answerContent=" + answerContent + ", answerDate=" + answerDate + ", isAnswer="
				+ isAnswer + ", answerer=" + answerer + ", bookId=" + bookId + ", bookName=" + bookName + ", chapterId=" + chapterId + ", chapterName=" + chapterName + ", sectionId=" + sectionId
				+ ", sectionName=" + sectionName + ", quoteContent=" + quoteContent + ", questionId=" + questionId + ", isRead=" + isRead + ", faqType=" + faqType + ", isDraft=" + isDraft + ", oid="
				+ oid + ", boardId=" + boardId + ", topicId=" + topicId + ", isTopic=" + isTopic + ", categoryId=" + categoryId + ", oldContent=" + oldContent + ", startPtag=" + startPtag
				+ ", startPosition=" + startPosition + ", endPtag=" + endPtag + ", endPosition=" + endPosition + ", pieceId=" + pieceId + ", pieceName=" + pieceName + "]";
	}

}
