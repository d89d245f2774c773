/*
 * Merges a batch of Faq records into the local database inside one transaction, then sends message
 * 1 to the handler passed to the constructor. A record already stored under its faqId keeps the
 * local "2" read state and the stored oid, and its row is updated. A new record of type "2" first
 * gets an ActionRecord, attached through NoteMerger and linked through oid, and is then inserted.
 * run does its database work on whichever thread executes it and reports completion only through
 * the handler.
 */
package com.obdera.cnedu.ebook.faq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.data.ActionRecord;
import com.obdera.cnedu.ebook.read.data.NoteMerger;
import com.obdera.frame.db.DbManager;
import com.obdera.frame.log.Logger;

import java.util.List;
import java.util.UUID;

/**
 * 答疑同步
 * 
 *
 */
public class FaqSync implements Runnable {

	private FaqDao faqDao;

	private NoteMerger readActionDao;

	private Handler handler;

	private List<Faq> faqs;

	private Context context;

	private SQLiteDatabase database;

	ModelApplication app;

	/**
	 * @param context
	 * @param handler
	 * @param faqs
	 */
	public FaqSync(Context context, Handler handler, List<Faq> faqs) {
		this.context = context;
		this.handler = handler;
		this.faqs = faqs;
		this.database = DbManager.getInstance().getDatabase();
		faqDao = new FaqDao(this.context);
		readActionDao = new NoteMerger();
		app = (ModelApplication) this.context.getApplicationContext();
	}

	@Override
	public void run() {

		// A null or empty batch returns before the transaction opens, so the handler gets no
		// message in that case.
		if (faqs == null || faqs.size() <= 0) {
			return;
		}

		database.beginTransaction();// 开启事务

		for (int i = 0; i < faqs.size(); i++) {

			Faq faq = faqs.get(i);
			if (faq == null)
				continue;

			// 查询faq
			Faq tmp = faqDao.queryByFaqId(faq.getFaqId());
			if (tmp != null) {
				// A local isRead of "2" wins over the incoming value; any other local value is
				// replaced by the incoming one.
				if ("2".equals(tmp.getIsRead())) {
					faq.setIsRead("2");
				}
				// The update keeps the stored oid, the link to a note, instead of whatever the
				// incoming record carries.
				faq.setOid(tmp.getOid());

				// An unanswered record gets its submitDate as answerDate; for example, isAnswer
				// "0" with submitDate X gives answerDate X. The insert branch does the same.
				if (!"1".equals(faq.getIsAnswer())) {
					faq.setAnswerDate(faq.getSubmitDate());
				}

				Logger.info("updateFaq", "updateFaq = " + faq.toString());

				// 补充sectionId
				if (faq.getSectionId() == null || (faq.getSectionId() != null && faq.getSectionId().equalsIgnoreCase(""))) {
					// 没有值
				} else if(faq.getSectionId().equalsIgnoreCase("0")) {
					faq.getSectionId();
				}
				faqDao.update(faq);

			} else {

				// 是笔记答疑,添加readAction
				if ("2".equals(faq.getFaqType())) {
					// A type "2" record gets a matching ActionRecord whose recordId is a fresh
					// random UUID. startPosition and endPosition must parse as ints. Any exception
					// here is printed and the note is skipped, but the Faq is still inserted
					// without its oid being set here.
					ActionRecord readAction = new ActionRecord();
					try {
						readAction.startId = faq.getStartPtag();
						readAction.startOffset = Integer.parseInt(faq.getStartPosition());
						readAction.endId = faq.getEndPtag();
						readAction.endOffset = Integer.parseInt(faq.getEndPosition());
						readAction.sectionId = (faq.getSectionId() == null || faq.getSectionId().equals("")) ? faq.getSectionId() : "" + Integer.parseInt(faq.getSectionId());
						readAction.bookId = faq.getBookId();
						readAction.chapterId = faq.getChapterId();
						readAction.userId = PageExtra.getUid();
						readAction.recordId = UUID.randomUUID().toString();
						readAction.content = faq.getFaqContent();
						readAction.quoteContent = faq.getQuoteContent();
						readAction.chapterName = faq.getChapterName();
						readAction.chapterId = faq.getChapterId();
						readAction.pieceId = faq.getPieceId();
						readAction.pieceName = faq.getPieceName();

						// 补充sectionId
						readAction.sectionId = faq.getSectionId();
						// A missing, empty or "0" section id is replaced by the chapter id in both
						// the note and the Faq, so the inserted row carries the same value:
						// sectionId "0" with chapterId "12" gives "12" in both.
						if (readAction.sectionId == null || readAction.sectionId.equalsIgnoreCase("") || readAction.sectionId.equalsIgnoreCase("0")) {
							readAction.sectionId = faq.getChapterId();
							faq.setSectionId(faq.getChapterId());
						}

						readActionDao.attach(readAction);

						// The note's recordId becomes the Faq's oid, and later updates keep it
						// through the update branch.
						faq.setOid(readAction.recordId);

						Logger.info("AddReadActionFromServer", "readAction = " + readAction.recordId);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (!"1".equals(faq.getIsAnswer())) {
					faq.setAnswerDate(faq.getSubmitDate());
				}

				Logger.info("insertFaq", "faq = " + faq.toString());
				faqDao.insert(faq);
			}

		}

		// All updates and inserts of the batch are committed together when the transaction ends.
		database.setTransactionSuccessful();
		database.endTransaction();

		// Message what=1 tells the handler that the batch has been stored.
		handler.sendEmptyMessage(1);

	}

}
