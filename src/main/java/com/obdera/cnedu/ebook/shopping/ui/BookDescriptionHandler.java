/*
 * Fills the description view of the book details screen when a message with what 0 arrives. The
 * book's content is rendered as HTML, or a fixed no-description text is shown when the content is
 * null or empty. Nothing happens if the book is still null.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.obdera.lib.util.StringUtil;

class BookDescriptionHandler extends Handler {

    private final BookDetailsActivity activity;

    BookDescriptionHandler(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.book != null) {
                    String content = activity.book.getBookContent();// 获取图书描述
                    if (content != null && StringUtil.isNotEmpty(content)) {
                        activity.descriptionView.setText(Html.fromHtml(content));
                        // Without LinkMovementMethod, links in the parsed HTML would not respond
                        // to taps.
                        activity.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        activity.descriptionView.setText("该图书暂无简介");
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
