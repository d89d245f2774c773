/*
 * Lays out a table of rows under the current text. Column widths are computed from how much
 * content each column holds and are shared by every row. draw and measure walk the rows in order,
 * add up their line counts and move offset.y down. They stop with a negative x marker as soon as a
 * row reports 0 or a negative count. draw also adds the table's bottom border.
 */
package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.obdera.cnedu.ebook.read.data.ReadPaints;

import java.util.ArrayList;
import java.util.List;

public class TableItem extends LayoutItem {
	public List<RowItem> rows;
	@Override
	public Point draw(Context context, Canvas canvas, Point offset,
			int minlines, boolean selected, int preLeader) {
		offset.x=ReadPaints.getFooterSize();
		// At the top of the page the table starts one header height plus one text size down;
		// otherwise it starts one full line below the current y.
		offset.y=offset.y==0?ReadPaints.getHeaderSize()+ReadPaints.getTextSize():offset.y+ReadPaints.getLineSpacing()+ReadPaints.getTextSize();
		int tempY1=offset.y;
		List<Integer> colWidth=this.computeColumnWidths(context);
		if(colWidth!=null){
			int layoutReturn=0;
			int lines=0;
			for(int i=0;i<this.rows.size();i++){
				// Each row receives minlines minus the lines already laid out, and it reads
				// offset.y as its top.
				layoutReturn=rows.get(i).draw(context, canvas, colWidth,offset,minlines-lines,selected,preLeader);
				 
				if(layoutReturn<=0)  {
					offset.x=-1987;
					// y carries the lines laid out so far plus the magnitude of the failing row's
					// result. Example: 5 lines and a result of -2 give 7.
					offset.y=lines-layoutReturn;
					return offset;
				}

				lines+=layoutReturn;

				// y advances only after the total exceeds minlines. Example: with minlines 0, text
				// size 30, spacing 10 and a first row of 2 lines, y becomes tempY1 + 80.
				if(lines-minlines>0){
					offset.y=tempY1+(lines-minlines)*(ReadPaints.getTextSize()+ReadPaints.getLineSpacing());
				}
			}
			
			//表格画底部横线
			int ll=ReadPaints.getFooterSize();
			int xx=0;
			for(int i=0;i<colWidth.size();i++){
				xx=colWidth.get(i).intValue();
				ll=ll+xx;
			}
			canvas.drawLine(ReadPaints.getFooterSize(), offset.y-ReadPaints.getTextSize()-ReadPaints.getLineSpacing()/2, ll, offset.y-ReadPaints.getTextSize()-ReadPaints.getLineSpacing()/2,ReadPaints.getTitlePaint(context));
		}
		return offset;
	}

	@Override
	public Point measure(Context context, Point offset, int minlines) {
		offset.x=ReadPaints.getFooterSize();
		offset.y=offset.y==0?ReadPaints.getHeaderSize()+ReadPaints.getTextSize():offset.y+ReadPaints.getLineSpacing()+ReadPaints.getTextSize();
		int tempY1=offset.y;
		List<Integer> colWidth=this.computeColumnWidths(context);
		if(colWidth!=null){
			int layoutReturn=0;
			int lines=0;
			for(int i=0;i<this.rows.size();i++){
				layoutReturn=rows.get(i).measure(context, colWidth,offset,minlines-lines);
				 
				if(layoutReturn<=0)  {
					offset.x=-1988;
					offset.y=lines-layoutReturn;
					return offset;
				}

				lines+=layoutReturn;

				if(lines-minlines>0){
					offset.y=tempY1+(lines-minlines)*(ReadPaints.getTextSize()+ReadPaints.getLineSpacing());
				}
			}
		}
		return offset;
	}
	
	/**
	 * 算法描述，计算每列大小，按每列占比割宽
	 * 每行都算一次，按列累加字数
	 * @return
	 */
	private List<Integer> computeColumnWidths(Context context){
		
		Paint defaultPaint=ReadPaints.getTitlePaint(context);

		int wideSize= 0;
		float[] wideSizeBuffer=new float[1];
		// wideSize is the width of one fixed wide character plus 2 pixels. It is the smallest
		// width any column may get.
		defaultPaint.getTextWidths("\u9f49", wideSizeBuffer);
		wideSize=(int) wideSizeBuffer[0]+2;

		List<Integer> widths=new ArrayList<Integer>();
		int colSize=0;//表格的列数
		for(RowItem rows:this.rows){
			colSize=rows.cells.size()>colSize?rows.cells.size():colSize;
			for(int cells=0; cells<rows.cells.size();cells++){
				while(widths.size()<=cells){
					widths.add(new Integer(0));
				}
				int c=0;
				// Each cell with children is weighted by the text3 length of each text child, plus
				// 8 per image and 4 per button. Other cells count their text length. Weights add
				// up per column across rows.
				if(rows.cells.get(cells).children!=null && rows.cells.get(cells).children.size()!=0){
					for(LayoutItem items:rows.cells.get(cells).children){
						if(items instanceof TextElement){
							c+=((TextElement)items).text3.length();
						} else if(items instanceof ImageItem){
							c+=8;
						} else if(items instanceof ButtonItem){
							c+=4;
						}
					}
				}else{
					c=rows.cells.get(cells).text.length();
				}
				
				int r=widths.get(cells)+c;
				widths.remove(cells);
				widths.add(cells, new Integer(r));

			}
		}
		
		int widthTemp=0;
		for(Integer i:widths){
			widthTemp+=i;
		}
		
		// A total weight of 0 returns null, and draw and measure then lay out no rows.
		if(widthTemp>0){
			List<Integer> widthsTemp=new ArrayList<Integer>();
			
			int overhead=0;
			for(Integer i:widths){
				// Each column gets its share of the content width (screen minus both footers).
				int w=(ReadPaints.screenWidth-ReadPaints.getFooterSize()*2)*i/widthTemp;
			
				// Columns below wideSize are widened, and the extra width is taken from later
				// columns by rounding them down to multiples of wideSize. Example: content 680,
				// weights 1 and 39, wideSize 32: column 0 is 17 and becomes 32 (15 owed). Column 1
				// is 663, with remainder 23, and becomes 640 + 23 - 15 = 648.
				if(w<wideSize){
					overhead+=(wideSize-w);
					w=wideSize;
				} else if(overhead!=0){  //需要平衡超宽的格子。格子都平摊
					int r=(w%wideSize);
					if((r-overhead)>=0){
						w=w/wideSize*wideSize+r-overhead;
						overhead=0;
					} else {
						w=w/wideSize*wideSize;
						overhead=overhead-r;
					}
				}
				
				widthsTemp.add(w);
			}
			widths=widthsTemp;
		} else{
			widths=null;
		}
		return widths;
	}
	
	

	@Override
	public Point drawSpanned(Context context, Canvas canvas, Point offset,
			int minlines, boolean selected, int preLeader, int start, int end,
			int offsetLayout) {

		return offset;
	}

	@Override
	public Point measureSpanned(Context context, Point offset, int minlines,
			int start, int end, int offsetLayout) {
		return offset;
	}

}
