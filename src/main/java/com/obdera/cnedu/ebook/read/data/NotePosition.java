package com.obdera.cnedu.ebook.read.data;

import android.graphics.Rect;

/**
 * One drawn character on the page: its element id, offset and box, and the ids of the records
 * that cover it.
 */
public class NotePosition {

	public String elementId;
	public Rect rect;
	public int offset;

	/** 笔记(4)、波浪线(2)、高亮(3)、提问(8) 的记录id */
	public String lineMark;
	public String waveMark;
	public String highlightMark;
	public String secondLineMark;

	/** 该字符是笔记(4) / 提问(8) 记录的结尾，要画图标 */
	public boolean showLineIcon;
	public boolean showSecondLineIcon;

	public Rect lineIconRect;
	public Rect secondLineIconRect;
	public boolean iconShifted;

	public NotePosition(String elementId, Rect rect, int offset) {
		this.elementId = elementId;
		this.rect = rect;
		this.offset = offset;
	}

	/**
	 * 按记录类型取该字符上的记录id，没有则为 null。
	 */
	public String getRecordKey(int type) {
		switch (type) {
		case 2:
			return waveMark;
		case 3:
			return highlightMark;
		case 4:
			return lineMark;
		case 8:
			return secondLineMark;
		default:
			return null;
		}
	}
}
