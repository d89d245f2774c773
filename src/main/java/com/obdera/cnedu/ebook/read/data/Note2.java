package com.obdera.cnedu.ebook.read.data;

/**
 * One row of the note and mark lists, read from user_action_record (joined with user_note for
 * notes).
 */
public class Note2 {

	public String oid;
	public String chapterId;
	public String chapterName;
	public String date;
	public String noteContent;
	/** 选区前文<gg>选中文字<gg>后文 */
	public String content;
	/** 章节在目录中的索引 */
	public String pageIndex;
	public int type;
	/** "pid:offset;pid:offset" */
	public String jsonText;

	public String fullText = "";
	public String lineOne = "";
	public String lineTwo = "";
	public String lineThree = "";

	public Note2() {
	}

	/**
	 * 把 content 按 "<gg>" 拆成前文、选中文字、后文三段。
	 */
	public void decodeContent() {
		lineOne = "";
		lineTwo = "";
		lineThree = "";
		if (content != null) {
			String[] parts = content.split("<gg>", -1);
			if (parts.length > 2) {
				lineOne = parts[0];
				lineTwo = parts[1];
				lineThree = parts[2];
			} else if (parts.length > 1) {
				lineOne = parts[0];
				lineTwo = parts[1];
			} else {
				lineTwo = parts[0];
			}
		}
		fullText = lineOne + lineTwo + lineThree;
	}
}
