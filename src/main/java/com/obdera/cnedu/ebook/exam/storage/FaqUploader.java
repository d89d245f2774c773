/*
 * Builds a question record from an exam item plus book, chapter and section details, filling in
 * names from the local book, chapter and section tables. It then hands the record to
 * QuestionSubmitter together with the two listeners. The listeners share this object and read
 * faqItem, faqStore and activity when the reply arrives, so faqItem must remain the record just
 * submitted until then; starting another upload replaces it. The context must be an
 * ExamFaqActivity, because replies are posted to its handler.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.ui.ExamFaqActivity;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.task.QuestionSubmitter;
import com.obdera.frame.db.DbManager;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class FaqUploader {
    ExamFaqActivity activity;

    private SQLiteDatabase database;
    @SuppressWarnings("unused")
    private boolean isUpdate;
    private boolean isDraft;
    Faq faqItem;
    FaqDao faqStore;

    /**
     * Created once per uploader and reused for every submit; each listener holds this instance.
     */
    Response.Listener<Map<String, Object>> responseListener = new FaqResponseListener(this);
    Response.ErrorListener errorListener = new FaqErrorListener(this);

    public FaqUploader(Context context) {
        // Throws ClassCastException if the context is not an ExamFaqActivity.
        activity = (ExamFaqActivity) context;
        database = DbManager.getInstance().getDatabase();
        faqStore = new FaqDao(context);
    }

    public void uploadFaq(ExamItem item, String rowId, String bookId, String chapterId, String chapterName, String sectionId,
            String sectionName, String description, boolean isDraft) {
        this.isDraft = isDraft;
        faqItem = new Faq();
        // The answer date starts equal to the local submit date; a successful reply later
        // overwrites the submit date with the server's createTime.
        faqItem.setSubmitDate(DateUtil.formatDate(new Date()));
        faqItem.setAnswerDate(faqItem.getSubmitDate());
        faqItem.setFaqContent(description);
        faqItem.setBookId(bookId);
        String bookName = getBookName(bookId);
        faqItem.setBookName(bookName);

        // 如果chapterId不为空则设置该项，无论传进来的chapterName是否为空
        if (!TextUtils.isEmpty(chapterId)) {
            faqItem.setChapterId(chapterId);
            String cName = getChapterName(chapterId);
            faqItem.setChapterName(cName);
        }
        // 如果传进来的chapterName不为空，则修改chapterName
        if (!TextUtils.isEmpty(chapterName)) {
            faqItem.setChapterName(chapterName);
        }
        // 如果sectionId不为空即设置，无论传进来的sectionName是否为空
        if (!TextUtils.isEmpty(sectionId)) {
            faqItem.setSectionId(sectionId);
            String sName = getSectionName(sectionId);
            faqItem.setSectionName(sName);
        }
        // 如果传进来的sectionName不为空，则修改
        if (!TextUtils.isEmpty(sectionName)) {
            faqItem.setSectionName(sectionName);
        }
        // On failure code "2", this question id is used to find the stored copy when no row id is
        // set.
        faqItem.setQuestionId(item.itemId);
        faqItem.setQuoteContent(item.description);
        faqItem.setFaqType("1");
        Logger.log("uploadFaq", "isDraft = " + isDraft);
        faqItem.setIsDraft(isDraft ? "1" : "0");
        // Only a draft reuses the caller's row id; a new question takes its row id from the
        // submitter's return value.
        if (isDraft) {
            Logger.log("uploadFaq", "set_id");
            faqItem.setRowId(rowId);
        }
        // 返回rowId
        String returnRowId = QuestionSubmitter.submit(activity, faqItem, responseListener, errorListener);

        // A null return leaves any row id set above unchanged.
        if (returnRowId != null) {
            faqItem.setRowId(returnRowId);
        }
    }

    /**
     * Reads a section's name by id, reopening the shared database first if it was closed. Returns
     * the first matching row's name, or an empty string when no row matches or the query throws.
     */
    private String getSectionName(String sectionId) {
        String name = "";
        String[] columns = new String[] { "name" };
        String[] whereArgs = new String[] { sectionId };
        Cursor sectionCursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            sectionCursor = database.query("section", columns, "id=?", whereArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (sectionCursor.moveToNext()) {
            name = sectionCursor.getString(0);
        }
        sectionCursor.close();
        return name;
    }

    /**
     * Same lookup as getSectionName, run against the chapter table.
     */
    private String getChapterName(String chapterId) {
        String name = "";
        String[] columns = new String[] { "name" };
        String[] whereArgs = new String[] { chapterId };
        Cursor chapterCursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }

            chapterCursor = database.query("chapter", columns, "id=?", whereArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (chapterCursor.moveToNext()) {
            name = chapterCursor.getString(0);
        }
        chapterCursor.close();
        return name;
    }

    /**
     * Same lookup against the book table, matching bookid and reading bookname.
     */
    private String getBookName(String bookId) {
        String[] columns = new String[] { "bookname" };
        String[] whereArgs = new String[] { bookId };
        Cursor bookCursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            bookCursor = database.query("book", columns, "bookid=?", whereArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String bookName = "";
        if (bookCursor.moveToNext()) {
            bookName = bookCursor.getString(0);
        }
        bookCursor.close();
        return bookName;
    }

    /**
     * Resubmits an existing question unchanged. Setting faqItem first lets the listeners update or
     * delete this record when the reply comes; the row id returned by submit is not kept here.
     */
    public void resendFaq(Faq element) {
        faqItem = element;
        isUpdate = true;
        isDraft = true;
        QuestionSubmitter.submit(activity, element, responseListener, errorListener);
    }

}
