/*
 * Lays out and draws an inline image from the book folder. The image is placed at the left margin,
 * or after text on the same line when it is small enough, and is scaled to fit the page. If the
 * file is missing, a load-failure drawable is shown instead. measure and draw share the placement
 * steps and both change the passed Point in place. measure stores bounds; draw reuses an existing
 * bounds rectangle when one is set, otherwise it computes one. Both set a negative x marker when
 * the image does not fit the rest of the page. The bitmap is recycled after each call.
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
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageItem extends LayoutItem {

	public String imagePath; //图片文件地址
	public Bitmap bitmap; //图片位图
	public boolean loaded=false; //当前图片是否已装载
	public Rect bounds; //图片的坐标范围
	public String altText;
	
	@Override
	public Point draw(Context context, Canvas c, Point o,int minlines,boolean selected,int preLeader) {

		// top holds the y of the line the image is laid on. It is used at the end to decide
		// between moving below the image and returning to the text line.
		int top=o.y;
		final int IMG_MIN_WIDTH=50;
		// Paths of 3 characters or fewer are ignored and the offset is returned unchanged.
		if(imagePath!=null && imagePath.length()>3){
			// The first two characters of imagePath are dropped and the rest is appended to the
			// selected storage root and the book path.
			String bitmapFile =(ReadActivity.usePrimaryPath ? ReadActivity.primaryPath:ReadActivity.secondaryPath)+ "/"+ ReadActivity.bookPath+ imagePath.substring(2);
			File file = new File(bitmapFile);
			if (file != null && file.exists()){
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inPreferredConfig= Bitmap.Config.RGB_565;
				options.inPurgeable=true;
				options.inInputShareable=true;
				this.bitmap = loadBitmap(bitmapFile);
				loaded=true;

				// The image may not start above the header area.
				if(o.y<ReadPaints.getHeaderSize()){
					o.y=ReadPaints.getHeaderSize(); 
				}
				//图片为每页第一个，从最左边开始绘制，考虑图片高度，和文字的行高比较，若小与行高，则跳到右边显示
				if((o.x==ReadPaints.getFooterSize())){
					o.x=ReadPaints.getFooterSize();
					o.y=o.y;
					top=o.y;
				} else if(  o.x!=ReadPaints.getFooterSize() && bitmap!=null && (o.x+ReadPaints.getFooterSize()+bitmap.getWidth()*2+10< ReadPaints.screenWidth)){
					boolean sameLine=false;
					// Images at least 50 pixels in both sides stay on the line if they are shorter
					// than one line (text size plus spacing). Smaller images are doubled later, so
					// their height is compared at twice its value.
					if(bitmap.getWidth()>=IMG_MIN_WIDTH && bitmap.getHeight()>=IMG_MIN_WIDTH){
						if(bitmap.getHeight()<ReadPaints.getTextSize()+ReadPaints.getLineSpacing()){
							sameLine=true;
						}
					} else if(bitmap.getHeight()*2<ReadPaints.getTextSize()+ReadPaints.getLineSpacing()){
						sameLine=true;
					} 
					// On the same line the image moves 10 pixels right and rises by one text size.
					// top stays at the old y, so the text line is restored after drawing.
					if(sameLine){
						o.x=o.x+10;
						o.y=o.y-ReadPaints.getTextSize(); 
					}else{
						o.x=ReadPaints.getFooterSize();
						o.y=o.y+ReadPaints.getLineSpacing();
						top=o.y;
					}

				} else {
					o.x=ReadPaints.getFooterSize();
					o.y=o.y+ReadPaints.getLineSpacing();
					top=o.y;
				}

			}else{
				// With no file the fail image always starts a new line at the left margin. y is
				// clamped to the header, kept when already at the margin, or advanced by one full
				// line.
				if(o.y<ReadPaints.getHeaderSize()){
					o.y=ReadPaints.getHeaderSize(); 
				} else if((o.x==ReadPaints.getFooterSize())){
					o.y=o.y;
				} else {
					o.y=o.y+ReadPaints.getLineSpacing()+ReadPaints.getTextSize();
				}
				o.x=ReadPaints.getFooterSize();
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inPreferredConfig= Bitmap.Config.RGB_565;
				options.inPurgeable=true;
				options.inInputShareable=true;
				this.bitmap = loadResourceBitmap(context,R.drawable.img_load_fail);
			}
			if(bitmap!=null){
				int wProw=bitmap.getWidth();
				int hProw=bitmap.getHeight();
				// prop is width over height and embedProp is the same ratio for the content area
				// (screen minus two footer widths and two header heights). Comparing them decides
				// which side limits the scaling.
				float prop=wProw*1.0f/hProw;
				float embedProp= ((float)(ReadPaints.screenWidth-ReadPaints.getFooterSize()*2)) /
								((float)( ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2));
				// Images under 50 pixels on either side are drawn at double size.
				if(wProw<IMG_MIN_WIDTH ||hProw<IMG_MIN_WIDTH ){
					wProw=bitmap.getWidth()*2;
					hProw=bitmap.getHeight()*2;
				}
				int width=wProw;
				int height=hProw;
				
				// Example: on a 720x1280 screen with footer 20 and header 40, the content area is
				// 680x1200 and embedProp is about 0.57. A 1000x500 image has prop 2.0, so it
				// becomes 680 wide and 340 high.
				if(wProw>(ReadPaints.screenWidth-ReadPaints.getFooterSize()*2) ||
						hProw>(ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2)){
					if(prop>embedProp){
						width=ReadPaints.screenWidth-ReadPaints.getFooterSize()*2;
						height=(int) (width/prop);
					} else{
						height= ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2;
						width=(int) (height*prop);
					}
				}
				
				// If the image would reach past the bottom header margin, nothing is drawn. x
				// becomes -1987 and y becomes 0.
				if(o.y+height+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
					o.x=-1987;
					o.y=0;
				} else {
					// A bounds rectangle from measure or an earlier draw is reused, so the image
					// lands where it was measured.
					if(this.bounds!=null){
						c.drawBitmap(this.bitmap,
								new Rect(0,0,this.bitmap.getWidth(),this.bitmap.getHeight()),
								this.bounds,
								ReadPaints.getTitlePaint(context));
					} else {
						this.bounds=new Rect(o.x,o.y, o.x+width, o.y+height); //判断点击图片事件时候用，同时判断图片在该页是否存在
						c.drawBitmap(this.bitmap,
								new Rect(0,0,this.bitmap.getWidth(),this.bitmap.getHeight()),
								this.bounds,
								ReadPaints.getTitlePaint(context));
					}
					// After a new-line image, y moves to the image bottom. After a same-line
					// image, y returns to the saved text line.
					o.x=this.bounds.right;
					if(top==o.y)o.y=this.bounds.bottom;
					else o.y=top;
					
					//当前行在最右边
					if(o.x-width==ReadPaints.getFooterSize()){
						o.y=o.y-ReadPaints.getLineSpacing()/2;
					}
				}

				// The bitmap is recycled after each draw, so the next call loads the file again.
				bitmap.recycle();
				bitmap=null;
			}
		}

		return o;
	}
	
	@Override
	public Point measure(Context context, Point o, int maxLines) {

			// This mirrors draw step for step, but it draws nothing, always rebuilds bounds, and
			// uses -1988 as the no-fit marker.
			int top=o.y;
			final int IMG_MIN_WIDTH=50;
			if(imagePath!=null && imagePath.length()>3){
				String bitmapFile =(ReadActivity.usePrimaryPath ? ReadActivity.primaryPath:ReadActivity.secondaryPath)+ "/"+ ReadActivity.bookPath+ imagePath.substring(2);
				File file = new File(bitmapFile);
				if (file != null && file.exists()){
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inPreferredConfig= Bitmap.Config.RGB_565;
					options.inPurgeable=true;
					options.inInputShareable=true;
					this.bitmap = loadBitmap(bitmapFile);
					loaded=true;

					if(o.y<ReadPaints.getHeaderSize()){
						o.y=ReadPaints.getHeaderSize(); 
					}
					//图片为每页第一个，从最左边开始绘制，考虑图片高度，和文字的行高比较，若小与行高，则跳到右边显示
					if((o.x==ReadPaints.getFooterSize())){
						o.x=ReadPaints.getFooterSize();
						o.y=o.y;
						top=o.y;
					} else if(  o.x!=ReadPaints.getFooterSize() && bitmap!=null && (o.x+ReadPaints.getFooterSize()+bitmap.getWidth()*2+10< ReadPaints.screenWidth)){
						boolean sameLine=false;
						if(bitmap.getWidth()>=IMG_MIN_WIDTH && bitmap.getHeight()>=IMG_MIN_WIDTH){
							if(bitmap.getHeight()<ReadPaints.getTextSize()+ReadPaints.getLineSpacing()){
								sameLine=true;
							}
						} else if(bitmap.getHeight()*2<ReadPaints.getTextSize()+ReadPaints.getLineSpacing()){
							sameLine=true;
						} 
						if(sameLine){
							o.x=o.x+10;
							o.y=o.y-ReadPaints.getTextSize(); 
						}else{
							o.x=ReadPaints.getFooterSize();
							o.y=o.y+ReadPaints.getLineSpacing();
							top=o.y;
						}

					} else {
						o.x=ReadPaints.getFooterSize();
						o.y=o.y+ReadPaints.getLineSpacing();
						top=o.y;
					}

				}else{
					if(o.y<ReadPaints.getHeaderSize()){
						o.y=ReadPaints.getHeaderSize(); 
					} else if((o.x==ReadPaints.getFooterSize())){
						o.y=o.y;
					} else {
						o.y=o.y+ReadPaints.getLineSpacing()+ReadPaints.getTextSize();
					}
					o.x=ReadPaints.getFooterSize();
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inPreferredConfig= Bitmap.Config.ALPHA_8;
					options.inPurgeable=true;
					options.inInputShareable=true;
				    // The fail drawable is decoded here directly with the ALPHA_8 options, not
				    // through loadResourceBitmap.
				    this.bitmap= BitmapFactory.decodeResource(context.getResources(),R.drawable.img_load_fail, options);
				}
				if(bitmap!=null){
					int wProw=bitmap.getWidth();
					int hProw=bitmap.getHeight();
					float prop=wProw*1.0f/hProw;
					float embedProp= ((float)(ReadPaints.screenWidth-ReadPaints.getFooterSize()*2)) /
									((float)( ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2));
					if(wProw<IMG_MIN_WIDTH ||hProw<IMG_MIN_WIDTH ){
						wProw=bitmap.getWidth()*2;
						hProw=bitmap.getHeight()*2;
					}
					int width=wProw;
					int height=hProw;
					
					if(wProw>(ReadPaints.screenWidth-ReadPaints.getFooterSize()*2) ||
							hProw>(ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2)){
						if(prop>embedProp){
							width=ReadPaints.screenWidth-ReadPaints.getFooterSize()*2;
							height=(int) (width/prop);
						} else{
							height= ReadPaints.screenHeight-ReadPaints.getHeaderSize()*2;
							width=(int) (height*prop);
						}
					}
					
					if(o.y+height+ReadPaints.getHeaderSize()>ReadPaints.screenHeight){
						o.x=-1988;
						o.y=0;
					} else {
							this.bounds=new Rect(o.x,o.y, o.x+width, o.y+height); //判断点击图片事件时候用，同时判断图片在该页是否存在

						o.x=this.bounds.right;
						if(top==o.y)o.y=this.bounds.bottom;
						else o.y=top;
						
						//当前行在最右边
						if(o.x-width==ReadPaints.getFooterSize()){
							o.y=o.y-ReadPaints.getLineSpacing()/2;
						}
					}
					bitmap.recycle();
					bitmap=null;
				}
			}
		return o;
		
	}	

	/**
	 * Decodes the file at full size (sample size 1) with ALPHA_8 options. It returns null if the
	 * file cannot be opened, and the stream is closed in every case.
	 */
	private Bitmap loadBitmap(String imgPath) {
	        Bitmap bitmap = null;
	        BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig=Bitmap.Config.ALPHA_8;
			opts.inPurgeable=true;
			opts.inInputShareable=true;
	        File file = new File(imgPath);
	        FileInputStream inputStream = null;
	        try {
	            inputStream = new FileInputStream(file);
	            opts.inSampleSize = 1;
	            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } finally {
	        	if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        }
	        return bitmap;
	}
	
	/**
	 * 读取本地资源的图片 
	 * @param context
	 * @param resId 
	 * @return
	 */
	private Bitmap loadResourceBitmap(Context context,int resId) {
	    /**
	     * 以最省内存的方式读取本地资源的图片
	     */
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inPreferredConfig = Bitmap.Config.ALPHA_8; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
	    //获取资源图片
	    InputStream is = context.getResources().openRawResource(resId);
	    // The finally block closes the resource stream even if decoding throws.
	    try {
	        return BitmapFactory.decodeStream(is,null,opt);
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

	@Override
	public Point measureSpanned(Context context, Point offset, int minlines,
			int start, int end, int offsetLayout) {
		return offset;
	}

	@Override
	public Point drawSpanned(Context context, Canvas canvas, Point offset,
			int minlines, boolean selected, int preLeader, int start, int end,
			int offsetLayout) {

		return offset;
	}

	

}
