/*
 * Holds one question row as read from storage: its place in a book, chapter and section, its text,
 * options, explanation and score. ExamItem turns answer, type, content, explain, hint, answerKey,
 * itemId, score and questions into the fields a question screen uses. The class only stores values
 * and checks nothing.
 */
package com.obdera.cnedu.ebook.exam.data.model;

import java.util.List;

public class PaperInfo {

	private String paperId;
	private String ebookId;
	private String chapterId;
	private String sectionId;
	private String fullText;
	private String parentId;
	private String sectionName;
	private String chapterName;
	private String sequence;
	/**
	 * ExamItem reads "0" here as meaning no parent question. Any other value, null included, is
	 * used as the id of a parent whose content is placed before this row's content.
	 */
	private String answer;
	/**
	 * ExamItem takes only the first selected option for types 1 and 3, and joins every selected
	 * option id for type 2.
	 */
	private int type;
	private String title;
	/**
	 * ExamItem copies this into its answerKey field.
	 */
	private String hint;
	private String option;
	private String difficulty;
	private String itemId;
	private String typeName;
	/**
	 * ExamItem copies this into scoreRate, not into score.
	 */
	private float score;
	private String mark;
	/**
	 * ExamItem copies this into correctAnswer, the string that getAnswerStatus compares the user's
	 * selection against.
	 */
	private String explain;
	private String content;
	private String description;
	/**
	 * May be left null, and ExamItem substitutes an empty list in that case.
	 */
	private List<QuestionRef> questions;
	/**
	 * Starts as the four-letter string "null", not a null reference. A row that never sets it
	 * therefore hands that text to ExamItem as the selected answer of a non-reading item.
	 */
	private String answerKey = "null";
	
	public PaperInfo() {
		super();
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getAnswerKey() {
		return answerKey;
	}

	public void setAnswerKey(String answerKey) {
		this.answerKey = answerKey;
	}

	public String getEbookId() {
		return ebookId;
	}

	public void setEbookId(String ebookId) {
		this.ebookId = ebookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getFullText() {
		return fullText;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float f) {
		this.score = f;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<QuestionRef> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuestionRef> questions) {
		this.questions = questions;
	}
}
