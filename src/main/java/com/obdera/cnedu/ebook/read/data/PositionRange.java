package com.obdera.cnedu.ebook.read.data;

/**
 * Start and end of a selection as element id plus offset.
 */
public class PositionRange {
	public String startId;
	public String endId;
	public int startOffset;
	public int endOffset;
	public String startValue;
	public String endValue;
}
