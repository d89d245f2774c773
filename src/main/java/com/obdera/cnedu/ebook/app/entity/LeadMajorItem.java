/*
 * Pairs two subjects for one list row: setFirstMajor fills the left side and setSecondMajor the
 * right, and a side stays null until it is set.
 */
package com.obdera.cnedu.ebook.app.entity;

/**
 * 导读列表的一行：左右两个科目
 */
public class LeadMajorItem {

	private BookSection left;
	private BookSection right;

	public BookSection getLeft() {
		return left;
	}

	public void setFirstMajor(BookSection major) {
		this.left = major;
	}

	public BookSection getRight() {
		return right;
	}

	public void setSecondMajor(BookSection major) {
		this.right = major;
	}
}
