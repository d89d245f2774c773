package com.obdera.cnedu.ebook.read.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.obdera.cnedu.ebook.read.layout.LayoutItem;

/**
 * 练习题元素(级别 4)。bounds 为点击范围，画出时设置；本元素不占版面。
 */
public class PracItem extends LayoutItem {

	public Rect bounds;

	public PracItem() {
		level = 4;
	}

	@Override
	public Point measure(Context context, Point offset, int minlines) {
		return offset;
	}

	@Override
	public Point draw(Context context, Canvas canvas, Point offset, int minlines, boolean selected, int preLeader) {
		return offset;
	}

	@Override
	public Point measureSpanned(Context context, Point offset, int minlines, int start, int end, int offsetLayout) {
		return offset;
	}

	@Override
	public Point drawSpanned(Context context, Canvas canvas, Point offset, int minlines, boolean selected,
			int preLeader, int start, int end, int offsetLayout) {
		return offset;
	}
}
