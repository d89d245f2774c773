/*
 * Handles the two buttons of ReadActivity's ask-question dialog. Cancel drops the pending Faq and
 * closes the dialog. Send reads the typed question and then does one of two things: it builds a
 * new Faq from a freshly created note record, or it flags an existing Faq as a draft. It then
 * closes the dialog, clears the text selection and hands the Faq to QuestionSubmitter. The
 * activity's isSending flag blocks a second send while one is running and is cleared again on the
 * empty-text, failure and completed paths; currentFaq carries the question between clicks.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.task.QuestionSubmitter;
import com.obdera.cnedu.ebook.read.data.ActionRecord;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.lib.util.StringUtil;

/**
 * 提问对话框==发送按钮事件类
 */
class AskQuestionClickListener implements View.OnClickListener {
    /**
     * The owning activity; both branches read and change its fields and call its methods.
     */
    final ReadActivity activity;

    AskQuestionClickListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_ask) {// 取消
            // With currentFaq cleared, the next send builds a fresh Faq instead of marking this
            // one as a draft.
            activity.currentFaq = null;
            activity.dismissAskDialog();
            activity.hideSoftInput(v);
        } else if (v.getId() == R.id.send_ask) {// 发送
            // A second tap on send while isSending is set is ignored.
            if (activity.isSending)
                return;
            activity.isSending = true;
            EditText et_content = (EditText) activity.askDialogView.findViewById(R.id.content_ask);
            String faqContent = et_content.getText().toString();
            // Empty text shows a hint toast and releases the send guard so the user can type and
            // try again.
            if (StringUtil.isEmpty(faqContent)) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.exam_ask_question_tip, Toast.LENGTH_SHORT).show();
                activity.isSending = false;
            } else {
                activity.prepareAskSubmit();
                activity.hideSoftInput(v);
                try {
                    // With no currentFaq, a new note record is created at the current chapter from
                    // ReadView.getHtmlIndex() and its ids, dates, names and offsets are copied
                    // into a new Faq; otherwise the existing Faq is only flagged as a draft and
                    // sent again.
                    if (activity.currentFaq == null) {
                        // 创建笔记标记
                        ActionRecord record = MarkManager.getInstance().createNote(PageExtra.getUid(), 8);
                        // 在原有数据的基础上增加获取到的书中的章节历史索引和类型
                        record.pageIndex = ReadView.getHtmlIndex();
                        record.type = 8;
                        // The record is added to the in-memory bookmark index and also passed to
                        // noteHelper.addNote.
                        ReadNoteIndex.getDefault().bookmarks.add(record);
                        activity.noteHelper.addNote(record);
                        activity.currentFaq = new Faq();
                        // The Faq's oid is the note's recordId, and the submit and answer dates
                        // both start as the note's createTime.
                        activity.currentFaq.setOid(record.recordId);// 笔记id
                        activity.currentFaq.setSubmitDate(record.createTime);// 提交时间
                        activity.currentFaq.setAnswerDate(record.createTime);// 答复时间
                        activity.currentFaq.setQuoteContent(((TextView) activity.askDialogView.findViewById(R.id.content_inbook)).getText().toString());// 被引用的内容
                        activity.currentFaq.setIsAnswer("0");// 未答复
                        activity.currentFaq.setBookName(ReadActivity.bookName);// 获取书名
                        activity.currentFaq.setChapterName(record.chapterName);// 获取章名
                        // The section name is taken from the catalog page at the current html
                        // index; any exception while building the Faq, here or elsewhere, lands in
                        // the catch below.
                        activity.currentFaq
                                .setSectionName(BookCatalog.getInstance()
                                        .getPages()
                                        .get(((ReadView.getHtmlIndex())))
                                        .chapterName);// 获取节名
                        activity.currentFaq
                                .setFaqContent(((EditText) activity.askDialogView.findViewById(R.id.content_ask))
                                        .getText().toString());// 提问内容
                        activity.currentFaq.setBookId(ReadActivity.bookId);// 获取书的Id
                        activity.currentFaq.setChapterId(record.chapterId);// 获取章节Id
                        activity.currentFaq.setPieceId(record.pieceId);// 获得节ID
                        activity.currentFaq.setPieceName(record.pieceName);// 获取节名
                        // sectionId becomes a String by concatenation with an empty string, as do
                        // the offsets further down.
                        activity.currentFaq.setSectionId(record.sectionId + "");// 获取章节索引值用于保存数据库

                        activity.currentFaq.setFaqType("2");// 问题类型

                        activity.currentFaq.setIsTopic("1");// 主题
                        activity.currentFaq.setStartPtag(record.startId);// 设置开始标签
                        activity.currentFaq.setStartPosition(record.startOffset + "");// 设置开始位置
                        activity.currentFaq.setEndPtag(record.endId);// 设置结束标签
                        activity.currentFaq.setEndPosition(record.endOffset + "");// 设置结束位置
                    } else {
                        activity.currentFaq.setIsDraft("1");// 设置草稿状态标记
                    }

                } catch (Exception e) {
                    // A failure while building the Faq hides the progress, clears currentFaq and
                    // returns with the ask dialog open and nothing submitted.
                    e.printStackTrace();
                    activity.currentFaq = null;
                    activity.dismissProgress();
                    activity.isSending = false;
                    return;
                }

                // The dialog is closed and the selection cleared and redrawn before submitting, so
                // the page no longer shows the highlight.
                activity.dismissAskDialog();
                MarkManager.getInstance().clearSelection();
                activity.readView.cancelSelection();
                activity.readView.invalidate();

                // The submit result is delivered through the activity's faqHandler and
                // faqCallback.
                QuestionSubmitter.submit(activity, activity.currentFaq, activity.faqHandler, activity.faqCallback);
                try {
                    // If the Faq has no rowId yet, it is looked up by its submit date through
                    // faqService; a failure there is only logged and does not stop isSending from
                    // being cleared.
                    if (StringUtil.isEmpty(activity.currentFaq.getRowId())) {
                        activity.currentFaq.setRowId(activity.faqService.findRowId(activity.currentFaq.getSubmitDate()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.isSending = false;
            }
        }
    }
}
