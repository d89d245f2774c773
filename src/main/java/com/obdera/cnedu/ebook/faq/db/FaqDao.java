/*
 * Reads and writes rows of the user_faq table, mapping each row to a Faq and back through toFaq
 * and toValues. Every access goes through database(), which fetches the shared database again if
 * the held one was closed. Lookups share query(), which sorts by answer_date and then _id, both
 * descending, and returns null rather than an empty list when nothing matches; the single-row
 * lookups rely on that null. saveFaq is the common write path, and the is_read methods move a row
 * from "0" to "2" and later to "1".
 */
package com.obdera.cnedu.ebook.faq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑表 user_faq
 * 
 * is_read: "0" 未读, "1" 已读且已同步到服务器, "2" 本地已读、尚未同步.
 */
public class FaqDao {

	private static final String TABLE = "user_faq";

	/**
	 * Held between calls and replaced in database() once it is no longer open.
	 */
	private SQLiteDatabase db;

	public FaqDao(Context context) {
		db = DbManager.getInstance().getDatabase();
	}

	private SQLiteDatabase database() {
		if (!db.isOpen()) {
			db = DbManager.getInstance().getDatabase();
		}
		return db;
	}

	/**
	 * 查询全部答疑, 最新的在前
	 * 
	 * @return 没有数据时为null
	 */
	public List<Faq> queryAll(String limit) {
		// limit is passed to SQLite as the LIMIT text; null means no limit.
		return query(null, null, limit);
	}

	/**
	 * 查询一本书的答疑, 最新的在前
	 * 
	 * @return 没有数据时为null
	 */
	public List<Faq> queryByBook(String bookId, String limit) {
		return query("book_id = ?", new String[] { bookId }, limit);
	}

	/**
	 * 本地已读、尚未上传阅读状态的答疑
	 */
	public List<Faq> queryUnreadList() {
		// markRead takes a row out of this result by setting "1".
		return query("is_read = ?", new String[] { "2" }, null);
	}

	/**
	 * 阅读状态上传成功后置为已读
	 */
	public void markRead(String faqId) {
		ContentValues values = new ContentValues();
		values.put("is_read", "1");
		// Matches on faq_id whatever the current is_read value is, so it also turns "0" straight
		// into "1".
		database().update(TABLE, values, "faq_id = ?", new String[] { faqId });
	}

	/**
	 * 在详情中看过回答: 未读("0")置为本地已读("2")
	 * 
	 * @return 是否有未读变为已读
	 */
	public boolean markReadLocally(String faqId) {
		ContentValues values = new ContentValues();
		values.put("is_read", "2");
		// The is_read = "0" condition makes this a one-time change: a second call for the same faq
		// updates no row and returns false.
		return database().update(TABLE, values, "faq_id = ? and is_read = ?",
				new String[] { faqId, "0" }) > 0;
	}

	public Faq queryByFaqId(String faqId) {
		List<Faq> list = query("faq_id = ?", new String[] { faqId }, "1");
		// query gives null when no row matches, so get(0) is only reached when there is a row.
		return list == null ? null : list.get(0);
	}

	public Faq getFaqByQuestionId(String questionId) {
		List<Faq> list = query("question_id = ?", new String[] { questionId }, "1");
		return list == null ? null : list.get(0);
	}

	/**
	 * 提交时间对应的最新一行的_id
	 */
	public String queryRowId(String submitDate) {
		// Among rows with the same submit_date, the one with the highest _id wins.
		Cursor cursor = database().query(TABLE, new String[] { "_id" }, "submit_date = ?",
				new String[] { submitDate }, null, null, "_id desc", "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按faq_id更新
	 */
	public void update(Faq faq) {
		// If faq_id is empty or not stored, no row changes.
		database().update(TABLE, toValues(faq), "faq_id = ?", new String[] { faq.getFaqId() });
	}

	/**
	 * 添加答疑; 已存的行(按rowId, 再按faqId)则更新
	 */
	public void insert(Faq faq) {
		saveFaq(faq);
	}

	/**
	 * 添加或更新答疑
	 * 
	 * @return 行的_id
	 */
	public String saveFaq(Faq faq) {
		ContentValues values = toValues(faq);
		// First a known rowId is updated in place. If that row is gone, update returns 0 and the
		// faqId lookup is tried, e.g. a deleted rowId "7" with faqId "f1" stored as _id 12 gives
		// "12".
		if (!StringUtil.isEmpty(faq.getRowId())
				&& database().update(TABLE, values, "_id = ?", new String[] { faq.getRowId() }) > 0) {
			return faq.getRowId();
		}
		if (!StringUtil.isEmpty(faq.getFaqId())) {
			Cursor cursor = database().query(TABLE, new String[] { "_id" }, "faq_id = ?",
					new String[] { faq.getFaqId() }, null, null, null, "1");
			try {
				// The first row with this faq_id takes the values, so saving a question that is
				// already stored does not add a second row.
				if (cursor.moveToFirst()) {
					String rowId = cursor.getString(0);
					database().update(TABLE, values, "_id = ?", new String[] { rowId });
					return rowId;
				}
			} finally {
				cursor.close();
			}
		}
		// SQLiteDatabase.insert returns -1 on failure, which comes back here as the text "-1".
		return String.valueOf(database().insert(TABLE, null, values));
	}

	public void deleteFaq(String rowId) {
		database().delete(TABLE, "_id = ?", new String[] { rowId });
	}

	/**
	 * 退出登录时删除全部答疑
	 */
	public void clearCache() {
		// With no selection, every row in the table is deleted.
		database().delete(TABLE, null, null);
	}

	private List<Faq> query(String selection, String[] args, String limit) {
		List<Faq> faqs = null;
		Cursor cursor = database().query(TABLE, null, selection, args, null, null,
				"answer_date desc, _id desc", limit);
		try {
			while (cursor.moveToNext()) {
				// The list is only created once a row is read, which is why callers get null
				// instead of an empty list.
				if (faqs == null) {
					faqs = new ArrayList<Faq>();
				}
				faqs.add(toFaq(cursor));
			}
		} finally {
			cursor.close();
		}
		return faqs;
	}

	/**
	 * _id is not among the values, so updates never change it and insert lets SQLite assign it;
	 * the section fields go to the selection_id and selection_name columns.
	 */
	private static ContentValues toValues(Faq faq) {
		ContentValues values = new ContentValues();
		values.put("faq_id", faq.getFaqId());
		values.put("submit_date", faq.getSubmitDate());
		values.put("faq_content", faq.getFaqContent());
		values.put("answer_content", faq.getAnswerContent());
		values.put("answer_date", faq.getAnswerDate());
		values.put("is_answer", faq.getIsAnswer());
		values.put("answerer", faq.getAnswerer());
		values.put("book_id", faq.getBookId());
		values.put("book_name", faq.getBookName());
		values.put("chapter_id", faq.getChapterId());
		values.put("chapter_name", faq.getChapterName());
		values.put("selection_id", faq.getSectionId());
		values.put("selection_name", faq.getSectionName());
		values.put("quote_content", faq.getQuoteContent());
		values.put("question_id", faq.getQuestionId());
		values.put("is_read", faq.getIsRead());
		values.put("faq_type", faq.getFaqType());
		values.put("is_draft", faq.getIsDraft());
		values.put("oid", faq.getOid());
		values.put("old_content", faq.getOldContent());
		values.put("is_topic", faq.getIsTopic());
		values.put("topic_id", faq.getTopicId());
		values.put("start_ptag", faq.getStartPtag());
		values.put("start_position", faq.getStartPosition());
		values.put("end_ptag", faq.getEndPtag());
		values.put("end_position", faq.getEndPosition());
		values.put("piece_id", faq.getPieceId());
		values.put("piece_name", faq.getPieceName());
		return values;
	}

	/**
	 * Reads every column as a String, including _id, which becomes the rowId that saveFaq and
	 * deleteFaq use.
	 */
	private static Faq toFaq(Cursor cursor) {
		Faq faq = new Faq();
		faq.setRowId(cursor.getString(cursor.getColumnIndex("_id")));
		faq.setFaqId(cursor.getString(cursor.getColumnIndex("faq_id")));
		faq.setSubmitDate(cursor.getString(cursor.getColumnIndex("submit_date")));
		faq.setFaqContent(cursor.getString(cursor.getColumnIndex("faq_content")));
		faq.setAnswerContent(cursor.getString(cursor.getColumnIndex("answer_content")));
		faq.setAnswerDate(cursor.getString(cursor.getColumnIndex("answer_date")));
		faq.setIsAnswer(cursor.getString(cursor.getColumnIndex("is_answer")));
		faq.setAnswerer(cursor.getString(cursor.getColumnIndex("answerer")));
		faq.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
		faq.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
		faq.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
		faq.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
		faq.setSectionId(cursor.getString(cursor.getColumnIndex("selection_id")));
		faq.setSectionName(cursor.getString(cursor.getColumnIndex("selection_name")));
		faq.setQuoteContent(cursor.getString(cursor.getColumnIndex("quote_content")));
		faq.setQuestionId(cursor.getString(cursor.getColumnIndex("question_id")));
		faq.setIsRead(cursor.getString(cursor.getColumnIndex("is_read")));
		faq.setFaqType(cursor.getString(cursor.getColumnIndex("faq_type")));
		faq.setIsDraft(cursor.getString(cursor.getColumnIndex("is_draft")));
		faq.setOid(cursor.getString(cursor.getColumnIndex("oid")));
		faq.setOldContent(cursor.getString(cursor.getColumnIndex("old_content")));
		faq.setIsTopic(cursor.getString(cursor.getColumnIndex("is_topic")));
		faq.setTopicId(cursor.getString(cursor.getColumnIndex("topic_id")));
		faq.setStartPtag(cursor.getString(cursor.getColumnIndex("start_ptag")));
		faq.setStartPosition(cursor.getString(cursor.getColumnIndex("start_position")));
		faq.setEndPtag(cursor.getString(cursor.getColumnIndex("end_ptag")));
		faq.setEndPosition(cursor.getString(cursor.getColumnIndex("end_position")));
		faq.setPieceId(cursor.getString(cursor.getColumnIndex("piece_id")));
		faq.setPieceName(cursor.getString(cursor.getColumnIndex("piece_name")));
		return faq;
	}
}
