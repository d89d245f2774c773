/*
 * Measures the title against the name view's width after a 500 ms post. Both exit paths send
 * message 10, whether or not the title overflows.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.graphics.Paint;
import android.graphics.Rect;

class TitleMeasureRunnable implements Runnable {
    final ExamBookTitleView owner;

    TitleMeasureRunnable(ExamBookTitleView holder) {
        this.owner = holder;
    }

    @Override
    public void run() {
        Rect titleRect = new Rect();
        this.owner.nameText.getDrawingRect(titleRect);
        this.owner.viewWidth = titleRect.right - titleRect.left;
        Paint textPaint = new Paint();
        textPaint.setTextSize(this.owner.nameText.getTextSize());
        // Widths of each character at the view's text size; their sum is the full title width.
        this.owner.charWidths = new float[this.owner.title.length()];
        textPaint.getTextWidths(this.owner.title, owner.charWidths);
        this.owner.textWidth = 0.0F;
        for (float w : this.owner.charWidths) {
            this.owner.textWidth += w;
        }
        // On overflow, finds the first character whose running sum of widths exceeds one view
        // width.
        if (this.owner.textWidth > this.owner.viewWidth) {
            float sumWidth = 0.0F;
            int i = 0;
            while (i != this.owner.charWidths.length) {
                sumWidth += this.owner.charWidths[i];
                if (sumWidth > this.owner.viewWidth) {
                    // endMargin is the space left before that character. Example: viewWidth 100
                    // and widths 40, 40, 30 reach sumWidth 110 at i 2, so endMargin is 100 - 110 +
                    // 30 = 20.
                    this.owner.endMargin = (int) (this.owner.viewWidth - sumWidth + this.owner.charWidths[i]);
                    // If the last character that still fits is one of these punctuation marks, the
                    // margin is tripled. --i only affects this check, because the method returns
                    // right after.
                    if (i > 0 && ",;.。，；！？”）}]>》』）】、：:".contains(this.owner.title.charAt(--i) + "")) {
                        this.owner.adjustedMargin = (this.owner.endMargin * 3);
                    } else {
                        this.owner.adjustedMargin = this.owner.endMargin;
                    }
                    owner.handler.obtainMessage(10).sendToTarget();
                    return;
                }
                ++i;
            }
        }
        owner.handler.obtainMessage(10).sendToTarget();
    }
}
