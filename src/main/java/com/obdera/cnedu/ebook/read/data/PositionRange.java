/*
 * Plain holder of a text range given by start and end element ids, offsets and values, plus
 * search-result fields.
 */
package com.obdera.cnedu.ebook.read.data;

public class PositionRange {
	public String startId;
	public String endId;
	public int startOffset;
	public int endOffset;
	public String startValue;
	public String endValue;
	// 搜索结果: 片段、元素id、章索引、偏移、章名、节名
	public String text;
	public String pid;
	public int pageIndex;
	public int offset;
	public String chapterName;
	public String sectionName;
}
