package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Base for one laid-out element. measure and draw take the current pen position in offset, move it
 * past the element and return it. The Spanned variants also take a start and end range.
 */
public abstract class LayoutItem {
	public String type ;  //元素类型

	public String text; //显示的文字。
	 
	public int level; //级别

	public boolean selected; //当前行是否选中状态

	public boolean visible; //是否可见

	/**
	 * 拆分后初步布局
	 * @param context
	 * @param offset
	 * @param minlines
	 */
	 public abstract Point measure(Context context,Point offset,int minlines);
	 
	 /**
	  * 拆分后绘制
	  * @param context
	  * @param canvas
	  * @param offset
	  * @param minlines
	  * @param selected 是否选中状态
	  * @param preLeader
	  */
	 public abstract Point draw(Context context,Canvas canvas,Point offset,int minlines ,boolean selected,int preLeader);
	 
	/**
	 * 拆分后初步布局，带起止位置
	 * 
	 * @param context
	 * @param offset
	 * @param minlines
	 * @param start
	 * @param end
	 * @param offsetLayout
	 * @return
	 */
	public abstract Point measureSpanned(Context context, Point offset,
			int minlines, int start, int end, int offsetLayout);

	/**
	 * 拆分后绘制，带起止位置
	 * 
	 * @param context
	 * @param canvas
	 * @param offset
	 * @param minlines
	 * @param selected
	 *            是否选中状态
	 * @param preLeader
	 * @param start
	 * @param end
	 * @param offsetLayout
	 */
	public abstract Point drawSpanned(Context context, Canvas canvas,
			Point offset, int minlines, boolean selected, int preLeader,
			int start, int end, int offsetLayout);
	 
}
