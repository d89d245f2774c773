/*
 * Lays out one table row as a sequence of cells whose widths come from the caller's column list.
 * Each cell's draw or measure gets the cell's right edge and a point at its left edge, and returns
 * a line count. The row merges those counts into one value: 0, a negative value, or the tallest
 * positive count. draw also adds vertical borders and a top border. The passed offset is read but
 * never changed.
 */
package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.obdera.cnedu.ebook.read.data.ReadPaints;

import java.util.List;

public class RowItem {
	public String title;
	
	public List<TableCellItem> cells;

	public int draw(Context context, Canvas canvas, List<Integer> colWidth, Point offset,int minlines,boolean selected,int preLeader) {
		int x=offset.x;
		int y=offset.y;
		Point pa=new Point(x,y);

		// A row whose y already lies within one header height of the bottom returns 0 without
		// touching any cell.
		if(y+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
			return 0;
		} else {
			int layoutReturn=0;
			int tempReturn=0;
			for(int i=0;i<this.cells.size();i++){
				x=x+colWidth.get(i);
				pa.x=x-colWidth.get(i); pa.y=y;
				layoutReturn=cells.get(i).draw(context, canvas, x, pa, minlines,selected,preLeader);
				// Any non-positive result wins and the most negative one is kept; otherwise the
				// largest count is kept. Example: 2, -1, 3 gives -1, and 2, 3, 1 gives 3. The
				// result is 0 only if every cell returned 0.
				if(layoutReturn<=0){
					if(tempReturn>=layoutReturn)tempReturn=layoutReturn;
				} else{
					if(tempReturn>=0 && tempReturn<=layoutReturn)tempReturn=layoutReturn;
				}
			}
			layoutReturn=tempReturn;
			if(layoutReturn==0)return 0;

			// Borders are drawn only when the row spans more lines than minlines.
			if(Math.abs(layoutReturn)>minlines){
				int l,t2,b,r;
				
				//画竖线
				r=ReadPaints.getFooterSize();
				// The top edge is one text size plus half a line spacing above y, clamped to the
				// header.
				t2=y-ReadPaints.getTextSize()-ReadPaints.getLineSpacing()/2;
				t2=t2<ReadPaints.getHeaderSize()?ReadPaints.getHeaderSize() : t2;
				for(int i=0;i<colWidth.size();i++){
					r=r+colWidth.get(i);
					// Example: a count of 3, minlines 0, text size 30 and spacing 10 give a bottom
					// of y + 2*40 + 5 = y + 85.
					b=(Math.abs(layoutReturn)-1-(minlines>0?minlines:0))*(ReadPaints.getTextSize()+ReadPaints.getLineSpacing())+y+ReadPaints.getLineSpacing()/2;
					canvas.drawLine(r,t2,r,b,ReadPaints.getTitlePaint(context));
				}
				
				//画左边竖线和顶部横线
				l=ReadPaints.getFooterSize();
				b=(Math.abs(layoutReturn)-1-(minlines<=0?0:minlines))*(ReadPaints.getTextSize()+ReadPaints.getLineSpacing())+y+ReadPaints.getLineSpacing()/2;
				canvas.drawLine(l,t2,l,b,ReadPaints.getTitlePaint(context));
				canvas.drawLine(l,t2,r,t2,ReadPaints.getTitlePaint(context));
			}

			return layoutReturn;
		}
	}

	public int measure(Context context, List<Integer> colWidth,Point offset,int minlines){
		int x=offset.x;
		int y=offset.y;
		Point pa=new Point(x,y);

		if(y+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
			return 0;
		} else {
			int layoutReturn=0;
			int tempReturn=0;
			for(int i=0;i<this.cells.size();i++){
				x=x+colWidth.get(i);
				pa.x=x-colWidth.get(i); pa.y=y;
				layoutReturn=cells.get(i).measure(context,x,pa,minlines);
				if(layoutReturn<=0){
					if(tempReturn>=layoutReturn)tempReturn=layoutReturn;
				} else{
					if(tempReturn>=0 && tempReturn<=layoutReturn)tempReturn=layoutReturn;
				}
			}
			layoutReturn=tempReturn;
			if(layoutReturn==0)return 0;

			ReadPaints.getFooterSize();
		return layoutReturn;
		}
	}

}
