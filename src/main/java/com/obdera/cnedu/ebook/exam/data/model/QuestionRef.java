/*
 * Represents one answer option of a question. The public selected flag marks whether the user
 * picked it, and ExamItem builds the answer by joining the questionId of each selected option in
 * list order.
 */
package com.obdera.cnedu.ebook.exam.data.model;

import java.io.Serializable;

public class QuestionRef implements Serializable {

	public boolean selected;
	private String questionText;
	private String optionValue;
	public String sectionId;
	/**
	 * Joined without a separator into the answer string, so ids A and C give "AC".
	 */
	public String questionId;

	public QuestionRef() {
		super();
	}

	public String getQuestionText() {
		return this.questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getOptionValue() {
		return this.optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getSectionId() {
		return this.sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getQuestionId() {
		return this.questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
}
