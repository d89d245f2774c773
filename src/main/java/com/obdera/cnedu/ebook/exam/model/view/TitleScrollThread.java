/*
 * Shortens the title on a background thread when its width reaches a limit: twice the view width
 * minus the count width, 20 and adjustedMargin. The cut falls before the character whose running
 * sum first reaches the limit, and two dots are appended. Message 11 is posted either way.
 */
package com.obdera.cnedu.ebook.exam.model.view;

class TitleScrollThread extends Thread {
    final ExamBookTitleView owner;

    TitleScrollThread(ExamBookTitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.textWidth >= this.owner.viewWidth * 2 - this.owner.countText.getWidth() - 20 - this.owner.adjustedMargin) {
            // textWidth is reset and reused as the running sum. After a cut it holds the width up
            // to the cut point, not the width of the new title.
            this.owner.textWidth = 0.0F;
            final String originalTitle = this.owner.title;
            for (int endIndex = 0; endIndex != this.owner.charWidths.length; ++endIndex) {
                this.owner.textWidth += this.owner.charWidths[endIndex];
                // Example: viewWidth 100, count width 30 and adjustedMargin 10 give a limit of 200
                // - 30 - 20 - 10 = 140. The title keeps every character before the one whose
                // running sum first reaches 140.
                if (this.owner.textWidth >= this.owner.viewWidth * 2 - this.owner.countText.getWidth() - 20 - this.owner.adjustedMargin) {
                    this.owner.title = originalTitle.substring(0, endIndex);
                    this.owner.title = (this.owner.title + "..");
                    owner.handler.obtainMessage(11).sendToTarget();
                    return;
                }
            }
        }
        owner.handler.obtainMessage(11).sendToTarget();
    }
}
