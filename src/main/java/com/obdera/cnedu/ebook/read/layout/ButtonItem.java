/*
 * Places a fixed button image right-aligned on the current line and records its screen rectangle
 * in bounds. measure and draw run the same placement steps on the Point they receive, change it in
 * place and return it; draw also paints the bitmap. When the button fits, the returned point is at
 * the right screen edge just below it; otherwise x becomes a negative marker and y becomes 0. The
 * spanned variants return the offset unchanged.
 */
package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.ReadPaints;

public class ButtonItem extends LayoutItem {
	public String caption; //按钮标题
	public String tooltip; //说明
	public Bitmap bitmap;
	public Rect bounds;
	@Override
	public Point draw(Context context, Canvas c, Point offset,int minlines,boolean selected,int preLeader) {

		// A y of 0 is treated as the top of the page, so the first line sits one header height
		// plus one text size down.
		offset.y=offset.y==0?ReadPaints.getHeaderSize()+ReadPaints.getTextSize():offset.y;
		// The bitmap is recycled and cleared at the end of every draw, so each call decodes the
		// drawable again.
		if(this.bitmap==null || this.bitmap.isRecycled()){
			if (type.equals("cdel_question")) {
				this.bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_read_zt_normal);
			} else {
				this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_read_zt_normal);
			}
		}
		// If there is room after the current x, the button is raised by one text size to line up
		// with that line's text. Otherwise it drops by one line spacing. In both cases it is
		// right-aligned against the footer margin.
		if((offset.x+ReadPaints.getFooterSize()+this.bitmap.getWidth()< ReadPaints.screenWidth)){
			offset.x=ReadPaints.screenWidth-ReadPaints.getFooterSize()-this.bitmap.getWidth();
			offset.y=offset.y-ReadPaints.getTextSize(); //按钮
		} else{
			offset.x=ReadPaints.screenWidth-ReadPaints.getFooterSize()-this.bitmap.getWidth();
			offset.y=offset.y+ReadPaints.getLineSpacing();
		}

		// The fit test keeps two header heights free at the bottom. On failure nothing is drawn, x
		// becomes -1987 (measure uses -1988) and y becomes 0.
		if(offset.y+ReadPaints.getHeaderSize()+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
			offset.x=-1987;
			offset.y=0;
		} else {
			this.bounds=new Rect(offset.x,offset.y,offset.x+this.bitmap.getWidth(),offset.y+this.bitmap.getHeight());
			c.drawBitmap(this.bitmap, offset.x,offset.y, ReadPaints.getTitlePaint(context));
			// Setting x to the screen width makes the next item start past the right edge of this
			// line.
			offset.x=ReadPaints.screenWidth;
			offset.y=offset.y+bitmap.getHeight();
		}

		if(this.bitmap!=null){
			this.bitmap.recycle();
			this.bitmap=null;
		}

	  return offset;
	}
	
	@Override
	public Point measure(Context context, Point o, int minlines) {

		o.y=o.y==0?ReadPaints.getHeaderSize()+ReadPaints.getTextSize():o.y;
		// The bitmap is decoded here only to read its size, and it is recycled before returning.
		Bitmap bitmapTemp=null;
		if (type.equals("cdel_question")) {
			bitmapTemp = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_read_zt_normal);
		} else {
			bitmapTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_read_zt_normal);
		}
		if((o.x+ReadPaints.getFooterSize()+bitmapTemp.getWidth()< ReadPaints.screenWidth)){
			o.x=ReadPaints.screenWidth-ReadPaints.getFooterSize()-bitmapTemp.getWidth();
			o.y=o.y-ReadPaints.getTextSize(); //按钮
		} else{
			o.x=ReadPaints.screenWidth-ReadPaints.getFooterSize()-bitmapTemp.getWidth();
			o.y=o.y+ReadPaints.getLineSpacing();
		}

		if(o.y+ReadPaints.getHeaderSize()+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
			o.x=-1988;
			o.y=0;
		} else {
			// bounds is set here too, even though measure draws nothing.
			this.bounds=new Rect(o.x,o.y,o.x+bitmapTemp.getWidth(),o.y+bitmapTemp.getHeight());
			o.x=ReadPaints.screenWidth;
			o.y=o.y+bitmapTemp.getHeight();
		}

		if(bitmapTemp!=null){
			bitmapTemp.recycle();
		}

	  return o;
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
