package com.obdera.cnedu.ebook.read.data;

/**
 * One row of user_action_record: a wave line (type 2), highlight (type 3), note (type 4) or
 * question (type 8) over the text range startId:startOffset to endId:endOffset.
 */
public class ActionRecord {

	/** 记录id，存于 oid 列 */
	public String recordId;

	/** 起止元素id及偏移 */
	public String startId;
	public int startOffset;
	public String endId;
	public int endOffset;

	/** 2 波浪线, 3 高亮, 4 笔记, 8 提问 */
	public int type;

	/** "startId:startOffset;endId:endOffset"，存于 json_text 列 */
	public String jsonText;

	/** 同样的范围串，存于 position 列 */
	public String position;

	/** 被本记录合并掉的记录id，以 ";" 分隔 */
	public String relatedKeys;

	public String userId;
	public String bookId;

	/** 章节在目录中的索引 */
	public int pageIndex;

	public String sectionId;
	public String chapterId;
	public String catalogId;
	public String chapterName;

	public String createTime;

	public String content;
	public String noteContent;
	public String quoteContent;
	/** 选区前文<gg>选中文字<gg>后文 */
	public String contextText;
	public String selectedText;
	public String sid;
	public String pid;
	public String pieceId;
	public String pieceName;
	public String source;
	public String bookTitle;
	public String token;

	public ActionRecord() {
	}
}
