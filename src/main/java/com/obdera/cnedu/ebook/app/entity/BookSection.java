/*
 * Holds one subject with two setter vocabularies, major* and class*, that write the same fields,
 * so a row from either source fills one object. When both names are called, the later call wins.
 * Getters come in plain and major* forms.
 */
package com.obdera.cnedu.ebook.app.entity;

/**
 * 科目（专业）：接口中的 class*，数据库中的 major*
 */
public class BookSection {

	private String id;
	private String name;
	private String pic;
	private int sequence;

	public String getId() {
		return id;
	}

	public String getMajorId() {
		return id;
	}

	public void setMajorId(String majorId) {
		this.id = majorId;
	}

	public void setClassId(String classId) {
		this.id = classId;
	}

	public String getName() {
		return name;
	}

	public String getMajorName() {
		return name;
	}

	public void setMajorName(String majorName) {
		this.name = majorName;
	}

	public void setClassName(String className) {
		this.name = className;
	}

	public String getMajorPic() {
		return pic;
	}

	public void setMajorPic(String majorPic) {
		this.pic = majorPic;
	}

	/**
	 * pic holds either a picture address or a class background colour, whichever setter ran last.
	 */
	public void setClassBgColor(String classBgColor) {
		this.pic = classBgColor;
	}

	public int getMajorSequence() {
		return sequence;
	}

	public void setMajorSequence(int majorSequence) {
		this.sequence = majorSequence;
	}

	public void setOrderNum(int orderNum) {
		this.sequence = orderNum;
	}
}
