/*
 * Lays out one fixed drawable, read_icon_video_normal, at the left margin and reports where the
 * following text should continue. draw paints it with the title paint, and measure repeats the
 * same arithmetic without a canvas. Both store the icon's rectangle in bounds and write the result
 * into startPoint, which they return. When the icon would pass the bottom of the screen, x takes a
 * page-full value and y becomes 0. drawSpanned and measureSpanned return startPoint unchanged.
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

public class ImageElement extends LayoutItem {

    /**
     * Set by draw and measure to the icon's page rectangle, widened on the right by iconGap; left
     * as it was when the icon does not fit vertically.
     */
    public Rect bounds;
    public String alternateText;
    public String source;
    public String linkTarget;

    @Override
    public Point draw(Context context, Canvas canvas, Point startPoint, int fromIndex, boolean fillIndex, int bookId) {
        float x = startPoint.x;
        // A y of 0 means the top of the page, so the first baseline lies textSize + headerSize
        // below the screen top.
        float y = startPoint.y == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : startPoint.y;
        // The icon field is recycled and nulled at the end of every draw, so the bitmap is decoded
        // again here on each call.
        if (icon == null || icon.isRecycled()) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_icon_video_normal);
        }
        // Both branches put the icon at the left margin; the test only chooses its top edge: one
        // textSize above the baseline when it fits, otherwise lineSpacing below it. iconGap is
        // scaled by density in this test but is added unscaled to bounds and x.
        if (x + ReadPaints.getFooterSize() + icon.getWidth() + iconGap * ReadPaints.density < ReadPaints.screenWidth) {
            x = ReadPaints.getFooterSize();
            y = y - (ReadPaints.getTextSize());
        } else {
            x = ReadPaints.getFooterSize();
            y = y + (ReadPaints.getLineSpacing());
        }
        // x takes -1987, the same page-full value TextElement.draw returns, but y is 0 rather than
        // a resume index.
        if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
            x = -1987;
            y = 0;
        } else {
            bounds = new Rect((int) x, (int) y, (int) x + icon.getWidth() + iconGap,
                    (int) y + icon.getHeight());
            canvas.drawBitmap(icon, x, y, ReadPaints.getTitlePaint(context));
            x = x + icon.getWidth() + iconGap;
            // Puts the next baseline near the icon's middle. With y 100, a 40px icon and textSize
            // 30 (integer maths): 100 + 20 + 15 - 3 = 132.
            y = y + icon.getHeight() / 2 + ReadPaints.getTextSize() / 2 - ReadPaints.getTextSize() / 10;
        }
        if (null != icon) {
            icon.recycle();
            icon = null;
        }
        startPoint.x = (int) x;
        startPoint.y = (int) y;
        return startPoint;
    }

    @Override
    public Point measure(Context c, Point startPoint, int fromIndex) {
        float x = startPoint.x;
        float y = startPoint.y == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : startPoint.y;
        // A local bitmap that shadows the icon field, so measuring never touches the bitmap draw
        // uses.
        Bitmap icon = BitmapFactory.decodeResource(c.getResources(), R.drawable.read_icon_video_normal);
        if (x + ReadPaints.getFooterSize() + icon.getWidth() + iconGap * ReadPaints.density < ReadPaints.screenWidth) {
            x = ReadPaints.getFooterSize();
            y = y - (ReadPaints.getTextSize());
        } else {
            x = ReadPaints.getFooterSize();
            y = y + (ReadPaints.getLineSpacing());
        }
        if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
            // Same test as in draw, but x is -1988, matching TextElement.measure's page-full
            // value.
            x = -1988;
            y = 0;
        } else {
            bounds = new Rect((int) x, (int) y, (int) x + icon.getWidth() + iconGap,
                    (int) y + icon.getHeight());
            x = x + icon.getWidth() + iconGap;
            y = y + icon.getHeight() / 2 + ReadPaints.getTextSize() / 2 - ReadPaints.getTextSize() / 10;
        }
        if (null != icon) {
            icon.recycle();
        }
        startPoint.x = (int) x;
        startPoint.y = (int) y;
        return startPoint;
    }

    @Override
    public Point drawSpanned(Context context, Canvas canvas, Point startPoint, int fromIndex, boolean fillIndex, int bookId, int fullLimit, int rightLimit, int skipLevel) {

        return startPoint;
    }

    @Override
    public Point measureSpanned(Context c, Point startPoint, int fromIndex, int fullLimit, int rightLimit, int skipLevel) {

        return startPoint;
    }

    public int iconGap = 20;
    public Bitmap icon;
}
