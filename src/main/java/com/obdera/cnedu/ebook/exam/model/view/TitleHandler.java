/*
 * Runs the UI-thread steps of the title layout for ExamBookTitleView. Message 10 arrives after
 * measuring: it pins the count text to the bottom-right of the name view, inset by endMargin and 3
 * dp, then starts the scroll thread. Message 11 arrives once that thread has set the final title:
 * it shows the title and notifies the listener.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.util.ExamUtils;

class TitleHandler extends Handler {
    final ExamBookTitleView owner;

    TitleHandler(ExamBookTitleView holder) {
        this.owner = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
        	RelativeLayout.LayoutParams countParam = new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	// The measure step writes endMargin only when the title overflows, so a title that
        	// fits keeps whatever value endMargin already had.
        	countParam.rightMargin = owner.endMargin;
        	countParam.bottomMargin = ExamUtils.dipToPx(owner.context, 3);
        	countParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.exam_book_name);
        	countParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.exam_book_name);
        	owner.countText.setLayoutParams(countParam);
            
            owner.startMarquee();
            break;
        case 11:
        	owner.nameText.setText(owner.title);
        	owner.notifyTitleChanged();
            break;
        }
    }
}
