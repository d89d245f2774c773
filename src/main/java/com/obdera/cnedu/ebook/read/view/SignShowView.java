/*
 * Draws a preview of a Note2 record one character at a time, wrapping by hand inside the padding.
 * Type 4 draws only fullText. Other types draw lineOne, lineTwo and lineThree as one flowing text
 * that shares the same pen position. lineTwo is marked: type 3 gets a rectangle under each
 * character and type 2 gets the wave bitmap tiled beneath it. setSign stores the record and asks
 * for a redraw.
 */
package com.obdera.cnedu.ebook.read.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.cnedu.ebook.read.data.Note2;
import com.obdera.cnedu.ebook.read.data.ReadPaints;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

@SuppressLint("NewApi")
public class SignShowView extends View {

	Note2 sign;
	Context context;
	/**
	 * Padding in pixels scaled by screen density, e.g. density 2 gives 10 here and 20 below.
	 */
	int paddingTop = (int) (5f * ReadPaints.density);
	int padding = (int) (10f * ReadPaints.density);

	public SignShowView(Context context) {
		super(context);
		this.context = context;
		// setLayerType exists only from API 11, so the SDK level string is parsed and checked
		// first; the lint warning on the class is suppressed for this call.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public SignShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public SignShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setSign(Note2 sign) {
		this.sign = sign;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawSign(canvas);
		super.onDraw(canvas);
	}

	private void drawSign(Canvas canvas) {
		// With no record set, the view stays empty.
		if (sign == null)
			return;

		Paint paint = ReadPaints.getSmallPaint(context);
		float[] widths;
		float x = padding;
		// y is a text baseline, so the first line sits one small text size below the top padding.
		float y = paddingTop + ReadPaints.getSmallTextSize();
		if (sign.type == 4) {
			widths = new float[sign.fullText.length()];
			paint.getTextWidths(sign.fullText, widths);
			for (int i = 0; i < widths.length; i++) {
				// A character is drawn only if it ends before the right padding; e.g. width 300,
				// padding 20, x 270 and char width 15 gives 285, which is not below 280, so it
				// wraps. Each wrap moves down one small text size plus one tiny text size and
				// stops once past the bottom.
				if (x + widths[i] < this.getWidth() - padding) {
					canvas.drawText(sign.fullText, i, i + 1, x, y, paint);
					x += widths[i];
				} else {
					y += ReadPaints.getSmallTextSize()
							+ ReadPaints.getTinySmallTextSize();
					x = padding;
					if (y + paddingTop > this.getHeight()) {
						break;
					}
					canvas.drawText(sign.fullText, i, i + 1, x, y, paint);
					x += widths[i];
				}
			}
			// Type 4 ends here, and the three line fields are not read.
			return;
		}

		widths = new float[sign.lineOne.length()];
		paint.getTextWidths(sign.lineOne, widths);
		for (int i = 0; i < widths.length; i++) {
			if (x + widths[i] < this.getWidth() - padding) {
				canvas.drawText(sign.lineOne, i, i + 1, x, y, paint);
				x += widths[i];
			} else {
				y += ReadPaints.getSmallTextSize()
						+ ReadPaints.getTinySmallTextSize();
				x = padding;
				if (y + paddingTop > this.getHeight()) {
					break;
				}
				canvas.drawText(sign.lineOne, i, i + 1, x, y, paint);
				x += widths[i];
			}
		}

		widths = new float[sign.lineTwo.length()];
		paint.getTextWidths(sign.lineTwo, widths);
		// Source slice of the wave bitmap; wave.left carries over between characters, so the
		// pattern runs on without a seam.
		Rect wave = new Rect(0, 0, ReadActivity.waveBitmap.getWidth(), ReadActivity.waveBitmap.getHeight());
		// Offset of the wave below the baseline, e.g. text size 30 at density 2 gives 30/20 + 8 =
		// 9 pixels.
		int base_y_more = (ReadPaints.getSmallTextSize()) / 20
				+ (int) (4 * ReadPaints.density);
		for (int i = 0; i < widths.length; i++) {
			if (x + widths[i] < this.getWidth() - padding) {
				canvas.drawText(sign.lineTwo, i, i + 1, x, y, paint);
				if (sign.type == 3) {
					// Spans the character's height, shifted 4 pixels down, and is drawn with the
					// line paint.
					canvas.drawRect((int) x, (int) (y - ReadPaints.getSmallTextSize() + 4), (int) (x + widths[i]), (int) y + 4, ReadPaints.getLinePaint());
				} else if (sign.type == 2) {
					wave.right = ReadActivity.waveBitmap.getWidth();
					Rect dest = new Rect();
					dest.left = (int) x;
					dest.right = (int) (x + widths[i]);
					dest.top = (int) (base_y_more + y);
					dest.bottom = (int) (base_y_more + y + wave.bottom);
					// Tiles the bitmap across the character. If the remaining slice is wider than
					// the space left, part of it is drawn, its end is kept in wave.left and the
					// loop stops. Otherwise the rest is drawn, dest.left moves on and the slice
					// restarts at 0. E.g. bitmap width 10, wave.left 6, char width 7: 4 pixels are
					// drawn, then 3 more, leaving wave.left at 3.
					while (dest.left < dest.right) {
						if (wave.right - wave.left > dest.right - dest.left) {
							wave.right = wave.left + dest.right - dest.left;
							canvas.drawBitmap(ReadActivity.waveBitmap, wave, dest, null);
							wave.left = wave.left + dest.right - dest.left;
							break;
						} else {
							dest.right = dest.left + wave.right - wave.left;
							canvas.drawBitmap(ReadActivity.waveBitmap, wave, dest, null);
							dest.right = (int) (x + widths[i]);
							dest.left = dest.left + wave.right - wave.left;
							wave.left = 0;
						}
					}
				}
				x += widths[i];
			} else {
				y += ReadPaints.getSmallTextSize()
						+ ReadPaints.getTinySmallTextSize();
				x = padding;
				if (y + paddingTop > this.getHeight()) {
					// Returns rather than breaks, so once lineTwo overflows the view, lineThree is
					// not drawn.
					return;
				}
				canvas.drawText(sign.lineTwo, i, i + 1, x, y, paint);
				if (sign.type == 3) {
					canvas.drawRect((int) x, (int) (y - ReadPaints.getSmallTextSize() + 4), (int) (x + widths[i]), (int) y + 4, ReadPaints.getLinePaint());
				} else if (sign.type == 2) {
					wave.right = ReadActivity.waveBitmap.getWidth();
					Rect dest = new Rect();
					dest.left = (int) x;
					dest.right = (int) (x + widths[i]);
					dest.top = (int) (base_y_more + y);
					dest.bottom = (int) (base_y_more + y + wave.bottom);
					while (dest.left < dest.right) {
						if (wave.right - wave.left > dest.right - dest.left) {
							wave.right = wave.left + dest.right - dest.left;
							canvas.drawBitmap(ReadActivity.waveBitmap, wave, dest, null);
							wave.left = wave.left + dest.right - dest.left;
							break;
						} else {
							dest.right = dest.left + wave.right - wave.left;
							canvas.drawBitmap(ReadActivity.waveBitmap, wave, dest, null);
							dest.right = (int) (x + widths[i]);
							dest.left = dest.left + wave.right - wave.left;
							wave.left = 0;
						}
					}
				}
				x += widths[i];
			}
		}

		// lineThree continues from where lineTwo ended, with no decoration.
		widths = new float[sign.lineThree.length()];
		paint.getTextWidths(sign.lineThree, widths);
		for (int i = 0; i < widths.length; i++) {
			if (x + widths[i] < this.getWidth() - padding) {
				canvas.drawText(sign.lineThree, i, i + 1, x, y, paint);
				x += widths[i];
			} else {
				y += ReadPaints.getSmallTextSize()
						+ ReadPaints.getTinySmallTextSize();
				x = padding;
				if (y + paddingTop > this.getHeight()) {
					break;
				}
				canvas.drawText(sign.lineThree, i, i + 1, x, y, paint);
				x += widths[i];
			}
		}
	}

}
