/*
 * Lays out one table cell's text children between a left and a right edge. It draws on a canvas,
 * or only measures when the canvas is null, and draw and measure share one layout routine. The
 * routine walks the text children line by line and skips the lines already shown on an earlier
 * page. It then turns the end point of the last child back into a line count.
 */
package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.obdera.cnedu.ebook.read.data.ReadPaints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表格的一个单元格。子元素(文字)在列宽内排版；没有子元素时排版单元格文字，以 label 为元素id。
 * draw 和 measure 返回单元格的行数(含前一页已显示的 minlines 行)：0 表示单元格已在页面之下，
 * 负数表示本页排不下，绝对值为已排完的行数。
 */
public class TableCellItem {

	public String text; // 单元格内容

	public String label; // 单元格id

	public List<LayoutItem> children = new ArrayList<LayoutItem>();

	/**
	 * x 为单元格右边界，pa 为左边界和首行基线。
	 */
	public int draw(Context context, Canvas canvas, int x, Point pa, int minlines, boolean selected, int preLeader) {
		return layout(context, canvas, x, pa, minlines, selected, preLeader);
	}

	public int measure(Context context, int x, Point pa, int minlines) {
		return layout(context, null, x, pa, minlines, false, 0);
	}

	private int layout(Context context, Canvas canvas, int x, Point pa, int minlines, boolean selected, int preLeader) {
		// If the cell's top is within one header height of the screen bottom, nothing of it can
		// show, so 0 is returned before any work.
		if (pa.y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
			return 0;
		}
		// A negative minlines is treated as 0, so no lines are skipped.
		int skip = minlines > 0 ? minlines : 0;
		int lineHeight = ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
		// 留出 1 像素，不压在表格线上
		int left = pa.x + 1;
		int right = x - 1;

		List<LayoutItem> items = children;
		// With no children, a single TextElement stands in for the cell: label goes into text, and
		// text into text3, with null becoming "".
		if (items == null || items.size() == 0) {
			TextElement cell = new TextElement();
			cell.text = label;
			cell.text3 = text == null ? "" : text;
			items = Collections.<LayoutItem> singletonList(cell);
		}

		int penX = left;
		int line = 1; // 笔所在的行(从1起)，前 skip 行不画
		for (LayoutItem item : items) {
			// 只有文字可在单元格内排版
			if (!(item instanceof TextElement)) {
				continue;
			}
			// A block element (p, br, h1 to h6) that would start mid-line moves to the start of
			// the next line.
			if (isBlock(item) && penX > left) {
				line++;
				penX = left;
			}
			int itemSkip = skip - line + 1 > 0 ? skip - line + 1 : 0;
			Point start = new Point(penX, line > skip ? pa.y + (line - skip - 1) * lineHeight : pa.y);
			Point end;
			if (canvas != null) {
				end = item.drawSpanned(context, canvas, start, 0, selected, preLeader, left, right, itemSkip);
			} else {
				end = item.measureSpanned(context, start, 0, left, right, itemSkip);
			}
			// Example: skip 2, lineHeight 40 and end.y = pa.y + 120 give -(2 + 3) = -5.
			if (end.x == -1987 || end.x == -1988) {
				// 本页已满：返回已排完的行数
				return -(skip + (end.y - pa.y) / lineHeight);
			}
			if (end.y < 0) {
				// 该元素全部落在不画的行里，-end.y 为它占的行数
				line = line - end.y - 1;
				penX = end.x;
				if (isBlock(item)) {
					line++;
					penX = left;
				}
			} else {
				line = skip + (end.y - pa.y) / lineHeight + 1;
				penX = end.x;
			}
		}
		// 笔停在空行行首时，该行不计
		return penX <= left && line > 1 ? line - 1 : line;
	}

	/**
	 * Both the type and the list are wrapped in commas, so "h" does not match inside "h1"; the
	 * match ignores case, and a null type is never a block.
	 */
	private static boolean isBlock(LayoutItem item) {
		return item.type != null && ",p,br,h1,h2,h3,h4,h5,h6,".contains("," + item.type.toLowerCase() + ",");
	}
}
