/*
 * Describes one question type as stored in the QZ_QUESTION_TYPE table. QuestionTypeDao writes each
 * field to the column of the same name but reads back only paperTypeName. Every value, the id,
 * sequence and status included, is kept as a string.
 */
package com.obdera.cnedu.ebook.exam.data.model;

import java.io.Serializable;

/**
 * 试题类型
 * 
 */
public class QuestionType implements Serializable {

	/**
	 * Together with quesViewType this forms the key QuestionTypeDao uses for updates and lookups,
	 * so two rows may share an id when their view types differ.
	 */
	private String quesTypeId;// 题型ID
	private String createTime;// 创建时间
	private String paperTypeName;// 试卷类型
	private String quesViewType;// 题目显示类型
	private String status;// 状态
	private String description; // 描述
	private String sequence;// 序列
	private String viewTypeName; // 显示类型名称
	private String creator;// 创建人名称

	public String getQuesTypeId() {
		return quesTypeId;
	}

	public void setQuesTypeId(String quesTypeId) {
		this.quesTypeId = quesTypeId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPaperTypeName() {
		return paperTypeName;
	}

	public void setPaperTypeName(String paperTypeName) {
		this.paperTypeName = paperTypeName;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getViewTypeName() {
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName) {
		this.viewTypeName = viewTypeName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

}
