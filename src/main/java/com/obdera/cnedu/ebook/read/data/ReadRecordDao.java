/*
 * Stores and reads a reader's per-book data in the shared SQLite database: action records (marks
 * whose position is kept in json_text), the notes and FAQ rows tied to them by oid, cached page
 * widths, the last read position and bookmarks. Most methods first replace the database handle
 * from DbManager if it has been closed, then run parameterized SQL. Errors are caught inside each
 * method, so callers get an empty list, null, an empty map or a silent no-op instead of an
 * exception. Query methods parse json_text of the form startPid:offset;endPid:offset back into
 * start and end ids and offsets. saveActionRecord and deleteBookmarksByPids group several
 * statements in one transaction.
 */
package com.obdera.cnedu.ebook.read.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.StringUtil;

/**
 * Holds one database handle and a NoteDao built on that same handle; when a method finds the
 * handle closed it reassigns only this field, which does not change the reference already passed
 * to NoteDao.
 */
public class ReadRecordDao {

	/**
	 * Field initializers run before the constructor body, so the NoteDao created there receives
	 * this same handle.
	 */
	private SQLiteDatabase database = DbManager.getInstance().getDatabase();
	private NoteDao noteDao;

	public ReadRecordDao() {
		noteDao = new NoteDao(database);
	}

	/**
	 * 清除类型为8的操作记录
	 */
    public void clearType8Records() {
		try {
		    // When the handle has been closed elsewhere, a fresh one is fetched from DbManager;
		    // the same check comes before most statements below.
		    if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
		    // Only the action rows are removed; user_faq rows that point at those oids stay in
		    // place.
		    database.execSQL("delete  from user_action_record where type=8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除全部的记录
	 */
	public void clearAllRecords() {
		try {
		    if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
		    // Every note and every action record of every user and book is removed.
		    database.execSQL("delete  from user_note");
			database.execSQL("delete  from user_action_record");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存操作记录
	 */
	public void saveActionRecord(ActionRecord actionRecord) {
		// A null record makes this a no-op, and no transaction is opened.
		if (actionRecord != null) {
			try {
				if (!database.isOpen()) {
				    database = DbManager.getInstance().getDatabase();
				}
				// All deletes, oid moves and the final insert share this transaction, so if the
				// insert throws, the catch skips setTransactionSuccessful and endTransaction rolls
				// back the earlier deletes and moves too.
				database.beginTransaction(); // 开始事务
				// relatedKeys is a ";"-separated list of oids that this record supersedes. Each
				// old oid loses its action records. For type 8 its user_faq rows, and for type 4
				// its user_note rows, are moved onto the new oid so they stay attached to it.
				if (StringUtil.isNotNull(actionRecord.relatedKeys)) {
					// Example: relatedKeys "a1;b2" gives the oids a1 and b2, and each one is
					// cleared and, for type 8 or 4, re-pointed at recordId before the new row is
					// written.
					String[] oids = actionRecord.relatedKeys.split(";");
					for (String string : oids) {
						deleteActionRecordsByOid(string);
						// Each UPDATE has its own catch, so a failed move is printed and the loop
						// and the insert continue inside the same transaction.
						if (actionRecord.type == 8) {
							try {
								database.execSQL("UPDATE user_faq SET oid = ? where oid = ?", new String[] {
										actionRecord.recordId, string });
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (actionRecord.type == 4) {
							try {
								database.execSQL("UPDATE user_note SET oid = ? where oid = ?", new String[] {
								        actionRecord.recordId, string });
							} catch (Exception e) {
							    e.printStackTrace();
							}
						}
					}
				}
				// The deletes run before this insert, so if recordId is itself listed in
				// relatedKeys its older row is removed and replaced here; the pid column receives
				// startId and the oid column receives recordId.
				database.execSQL(
						"insert into user_action_record (pid,oid,sid,chapter_name,chapter_id,date,user_id,book_id,page_index,position,json_text,type,content,noteContent,piece_id,piece_name,section_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { actionRecord.startId, actionRecord.recordId, actionRecord.sid, actionRecord.chapterName, actionRecord.chapterId,
								actionRecord.createTime, actionRecord.userId, actionRecord.bookId, actionRecord.pageIndex,
								actionRecord.position, actionRecord.jsonText, actionRecord.type, actionRecord.content,
								actionRecord.noteContent, actionRecord.pieceId, actionRecord.pieceName, actionRecord.sectionId });
				// Without this call endTransaction would roll back everything done since
				// beginTransaction.
				database.setTransactionSuccessful(); // 设置事务成功
			} catch (Exception e) {
			    e.printStackTrace();
			} finally {
				// Runs on success and on failure, so the handle never stays inside an open
				// transaction.
				database.endTransaction();// 设置事务结束
			}
		}
	}

	/**
	 * Returns the matching records for one user, section index, book and type, or an empty list on
	 * no rows or an early error; only the book, chapter, page, oid, position and section fields
	 * are filled.
	 */
	public List<ActionRecord> querySectionActionRecords(String uid, int sectionIndex, String bookId, String type) {

		List<ActionRecord> actionRecords = new ArrayList<ActionRecord>();

		Cursor cursor = null;
		try {

			String[] args = new String[] { uid, sectionIndex + "", bookId, type };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			// json_text is sorted as text, so a row starting "p10:" comes before one starting
			// "p2:".
			cursor = database.rawQuery("select * from user_action_record where user_id = ? and section_id = ? and book_id = ? and type = ? order by json_text", args);

			// getCount guards the empty result, so the do-while never reads from an empty cursor.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					ActionRecord actionRecord = new ActionRecord();

					actionRecord.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
					actionRecord.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
					actionRecord.pageIndex = cursor.getInt(cursor.getColumnIndex("page_index"));
					actionRecord.recordId = cursor.getString(cursor.getColumnIndex("oid"));
					actionRecord.jsonText = cursor.getString(cursor.getColumnIndex("json_text"));
					// json_text 形如 起始pid:偏移;结束pid:偏移
					String jsonText = actionRecord.jsonText;
					// Example: "p3:12;p5:40" gives startId p3, startOffset 12, endId p5, endOffset
					// 40. A json_text without ";" or ":" or with a non-numeric offset throws, and
					// the list returned then holds only the rows parsed before it.
					String[] jsons = jsonText.split(";");
					String[] strings0 = jsons[0].split(":");
					String[] strings1 = jsons[1].split(":");
					actionRecord.startId = strings0[0];
					actionRecord.startOffset = Integer.parseInt(strings0[1]);
					actionRecord.endId = strings1[0];
					actionRecord.endOffset = Integer.parseInt(strings1[1]);

					actionRecord.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));

					actionRecords.add(actionRecord);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return actionRecords;
	}

	/**
	 * Same as querySectionActionRecords, but the filter is on page_index instead of section_id.
	 */
	public List<ActionRecord> queryPageActionRecords(String uid, int pageIndex, String bookId, String type) {

		List<ActionRecord> actionRecords = new ArrayList<ActionRecord>();

		Cursor cursor = null;
		try {

			String[] args = new String[] { uid, pageIndex + "", bookId, type };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			cursor = database.rawQuery("select * from user_action_record where user_id = ? and page_index = ? and book_id = ? and type = ? order by json_text", args);

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					ActionRecord actionRecord = new ActionRecord();

					actionRecord.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
					actionRecord.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
					actionRecord.pageIndex = cursor.getInt(cursor.getColumnIndex("page_index"));
					actionRecord.recordId = cursor.getString(cursor.getColumnIndex("oid"));
					actionRecord.jsonText = cursor.getString(cursor.getColumnIndex("json_text"));
					String jsonText = actionRecord.jsonText;
					// Parsing is the same as in the section query, and a malformed row likewise
					// ends the loop early.
					String[] jsons = jsonText.split(";");
					String[] strings0 = jsons[0].split(":");
					String[] strings1 = jsons[1].split(":");
					actionRecord.startId = strings0[0];
					actionRecord.startOffset = Integer.parseInt(strings0[1]);
					actionRecord.endId = strings1[0];
					actionRecord.endOffset = Integer.parseInt(strings1[1]);

					actionRecord.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));

					actionRecords.add(actionRecord);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return actionRecords;
	}

	/**
	 * A missing oid gives null rather than an empty list; otherwise NoteDao runs the lookup on the
	 * handle it was built with.
	 */
	public ArrayList<Note> getNotes(String oid) {
		if (!StringUtil.isNotNull(oid)) {
            return null;
        }
		return noteDao.queryNotesByOid(oid);
	}

	/**
	 * Returns note_content of the first row with this note_id, or null if the id is missing, no
	 * row matches or the query fails.
	 */
	public String getNoteContent(String noteId) {
		String noteContent = null;
		if (StringUtil.isNotNull(noteId)) {
			Cursor cursor = null;
			try {

				String[] args = new String[] { noteId };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery("select note_content from user_note where note_id = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
				// Returns before the cursor is used, since it is still null when rawQuery fails.
				return noteContent;
			}
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Column 0 is note_content, the only selected column; if several rows share the
				// note_id, only the first is read.
				noteContent = cursor.getString(0);
			}
			cursor.close();
		}
		return noteContent;
	}

	/**
	 * Removes every action record with this oid, whatever its user or book; saveActionRecord and
	 * both deleteNote methods rely on it.
	 */
	public void deleteActionRecordsByOid(String oid) {
		if (StringUtil.isNotNull(oid)) {
			try {
				String[] args = new String[] { oid };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				database.execSQL("delete from user_action_record where oid = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one note by its id, then removes the oid's action records either at once (type 0) or
	 * only once no notes remain for that oid.
	 */
	public void deleteNote(String noteId, String oid, int type) {
		if (StringUtil.isNotNull(noteId) && !noteId.equalsIgnoreCase("")) {

			try {
				String[] args = new String[] { noteId };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				database.execSQL("delete from user_note where note_id = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (type == 0) {
				// Type 0 drops the mark even if other notes still reference the oid.
				deleteActionRecordsByOid(oid);
			} else {
				// Example: an oid with two notes keeps its action row after the first deleteNote
				// and loses it after the second, when getNotes comes back empty.
				ArrayList<Note> notes = getNotes(oid);
				if (type == 0 || notes == null || (notes != null && notes.size() == 0)) {
					deleteActionRecordsByOid(oid);
				}
			}
		}
	}

	/**
	 * 按oid删除一条标记：它的笔记和操作记录
	 */
	public void deleteNote(String oid) {
		// Removes all notes of the mark first, then its action records; the second step runs even
		// when the note delete failed.
		if (StringUtil.isNotNull(oid)) {
			try {
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				database.execSQL("delete from user_note where oid = ?", new String[] { oid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			deleteActionRecordsByOid(oid);
		}
	}

	/**
	 * 通过oid 查询 json 串
	 */
	public String getActionJson(String oid) {
		// Returns json_text from the first action row with this oid, or null when the oid is
		// missing, no row matches or the query fails.
		String jsonText = null;
		if (StringUtil.isNotNull(oid)) {
			Cursor cursor = null;
			try {
				String[] args = new String[] { oid };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery("select json_text from user_action_record where oid = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
				return jsonText;
			}
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				jsonText = cursor.getString(0);
			}
			cursor.close();
		}
		return jsonText;
	}

	/**
	 * Looks up one user's record by oid and returns null when the oid is missing, nothing matches
	 * or the query fails; recordId and type are not filled in on the result.
	 */
	public ActionRecord getActionRecord(String uid, String oid) {
		ActionRecord actionRecord = null;
		if (StringUtil.isNotNull(oid)) {
			Cursor cursor = null;
			try {

				String[] args = new String[] { uid, oid };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				// Unlike deleteActionRecordsByOid, the match is limited to one user.
				cursor = database.rawQuery("select * from user_action_record where user_id = ? and oid = ?", args);
			} catch (Exception e) {
			    e.printStackTrace();
			    return actionRecord;
			}
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				actionRecord = new ActionRecord();
				actionRecord.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
				actionRecord.pageIndex = cursor.getInt(cursor.getColumnIndex("page_index"));
				actionRecord.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
				actionRecord.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
				actionRecord.jsonText = cursor.getString(cursor.getColumnIndex("json_text"));
				actionRecord.pid = cursor.getString(cursor.getColumnIndex("pid"));
				// This parsing sits outside the try, so a malformed json_text throws from here to
				// the caller instead of being swallowed.
				String[] posStrings = actionRecord.jsonText.split(";");
				String[] startPosStrings = posStrings[0].split(":");
				String[] endPosStrings = posStrings[1].split(":");
				actionRecord.startId = startPosStrings[0];
				actionRecord.startOffset = Integer.parseInt(startPosStrings[1]);
				actionRecord.endId = endPosStrings[0];
				actionRecord.endOffset = Integer.parseInt(endPosStrings[1]);

				actionRecord.pieceId = cursor.getString(cursor.getColumnIndex("piece_id"));
				actionRecord.pieceName = cursor.getString(cursor.getColumnIndex("piece_name"));
			}
			cursor.close();
		}
		return actionRecord;
	}

	/**
	 * Updates a note's text only when both arguments pass StringUtil.isNotNull; any failure is
	 * dropped without a trace.
	 */
	public void updateNoteContent(String nodeId, String content) {
		try {
			if (StringUtil.isNotNull(nodeId) && StringUtil.isNotNull(content)) {
				String[] args = new String[] { content, nodeId };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				database.execSQL("UPDATE user_note SET note_content = ? where note_id = ?", args);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 按oid查询问答记录，按提交时间排序
	 */
	public ArrayList<Faq> queryFaqsByOid(String oid) {

		Cursor cursor = null;
		ArrayList<Faq> faqs = null;
		try {

			String[] args = new String[] { oid };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			// submit_date is compared as stored, so the order is that of its text or number
			// values.
			cursor = database.rawQuery("select * from user_faq where oid = ? order by submit_date", args);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				faqs = new ArrayList<Faq>();
				do {

					Faq faq = new Faq();
					// The integer row id is turned into a String for the Faq row id.
					faq.setRowId(cursor.getInt(cursor.getColumnIndex("_id")) + "");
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
					// Section id and name come from the selection_id and selection_name columns.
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
					faqs.add(faq);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}

		return faqs;
	}

	/**
	 * Sets page_index on every action row with this record's oid; the argument must not be null,
	 * because args are built before the try.
	 */
	public void updateActionPageIndex(ActionRecord actionIndex) {
		Object[] args = new Object[] { actionIndex.pageIndex, actionIndex.recordId };
		try {

			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			database.execSQL("UPDATE user_action_record SET page_index = ? where oid = ?", args);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a map from element id to width read from the widths JSON of book_pageInfo for one
	 * book and text size; it is empty when either key is missing, nothing is stored or parsing
	 * fails at the first element.
	 */
	public Map<String, Integer> getPageWidths(String bookId, String textSize) {
		Map<String, Integer> widthMap = new HashMap<String, Integer>();

		String widthsJSONStr = null;

		Cursor cursor = null;
		try {

			// The return inside the try still runs the finally block, which skips the close while
			// cursor is null.
			if (!StringUtil.isNotNull(bookId) || !StringUtil.isNotNull(textSize)) {
                return widthMap;
            }
			String[] args = new String[] { bookId, textSize };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			cursor = database.rawQuery("select widths from book_pageInfo where book_id = ? and text_size = ?", args);

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				widthsJSONStr = cursor.getString(0);
			}
			if (widthsJSONStr != null) {
				try {
					// Example: [{"id":"p1","width":320},{"id":"p2","width":300}] gives p1 mapped
					// to 320 and p2 to 300; a repeated id keeps the later width.
					JSONArray jsonArray = new JSONArray(widthsJSONStr);
					int size = jsonArray == null ? 0 : jsonArray.length();
					for (int i = 0; i < size; i++) {
						widthMap.put(((JSONObject) jsonArray.get(i)).getString("id"),
								((JSONObject) jsonArray.get(i)).getInt("width"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			return widthMap;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return widthMap;
	}

	/**
	 * Deleting before inserting keeps at most one position row per user and book; progress is
	 * stored here but getReadPosition does not return it.
	 */
	public void saveReadPosition(String uid, String bookId, int htmlIndex, String pid, String progress) {
		try {
			Object[] delArgs = new Object[] { uid, bookId };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			database.execSQL("delete from read_position_record where user_id = ? and book_id = ? ", delArgs);

			Object[] args = new Object[] { uid, bookId, pid, htmlIndex, progress };
			database.execSQL(
					"insert into read_position_record (user_id,book_id,pid,html_index,progress) values (?,?,?,?,?)",
					args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a map holding html_index as Integer and pid as String, or an empty map when either
	 * argument is null, no row exists or the query fails, so callers should check the keys first.
	 */
	public Map<String, Object> getReadPosition(String uid, String bookId) {
		Map<String, Object> positions = new HashMap<String, Object>();

		if (uid != null && bookId != null) {
			Cursor cursor = null;
			try {

				String[] args = new String[] { uid, bookId };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery("select * from read_position_record where user_id = ? and book_id = ?", args);

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					positions.put("html_index", cursor.getInt(cursor.getColumnIndex("html_index")));
					positions.put("pid", cursor.getString(cursor.getColumnIndex("pid")));
				}
			} catch (Exception e) {
				return positions;
			} finally {
				if (cursor != null) {
                    cursor.close();
                }
			}
		}
		return positions;
	}

	/**
	 * Inserts a bookmark unless one already exists with the same user, book, pid and html index,
	 * which keeps duplicates out.
	 */
	public void saveBookmark(BookInfo bookInfo) {
		Cursor cursor = null;
		try {

			String[] args = new String[] { bookInfo.getUid(), bookInfo.getBookId(), bookInfo.getPid(),
					bookInfo.getHtmlIndex() + "" };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			cursor = database.rawQuery(
					"select * from bookmark where uid = ? and book_id = ? and pid = ? and html_index = ?", args);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Returning inside the try still closes the cursor in the finally block.
				return;
			}
			// The insert column order differs from the lookup arguments: book, html index, pid,
			// content, date, user, progress.
			Object[] insertArgs = new Object[] { bookInfo.getBookId(), bookInfo.getHtmlIndex(), bookInfo.getPid(), bookInfo.getContent(),
					bookInfo.getDate(), bookInfo.getUid(), bookInfo.getProgress() };
			database.execSQL(
					"insert into bookmark (book_id,html_index,pid,content,date,uid,progress) values (?,?,?,?,?,?,?)",
					insertArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
	}

	/**
	 * Uses the same four-part key as the duplicate check in saveBookmark, so it removes exactly
	 * the row that method would refuse to duplicate.
	 */
	public void deleteBookmark(BookInfo bookInfo) {
		try {
			String[] args = new String[] { bookInfo.getUid(), bookInfo.getBookId(), bookInfo.getPid(),
					bookInfo.getHtmlIndex() + "" };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			database.execSQL("delete from bookmark where uid = ? and book_id = ? and pid = ? and html_index = ?", args);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the bookmarks on one html page whose pids are in the ";"-separated list, all in one
	 * transaction; it returns true only when every delete ran, and otherwise rolls all back and
	 * returns false.
	 */
	public boolean deleteBookmarksByPids(String uid, String bookId, int htmlIndex, String pids) {
		 boolean isSuccess = false;
		try {
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			database.beginTransaction();
			// Example: "p1;p4" runs two deletes; a null pids throws here, is caught and makes the
			// method return false.
			String[] pidArray = pids.split(";");
			for (int i = 0; i < pidArray.length; i++) {
				String pid = pidArray[i];
				String[] args = new String[] { uid, bookId, htmlIndex + "", pid };
				database.execSQL(
						"delete from bookmark where uid = ? and book_id = ? and html_index = ? and pid = ?",
						args);
			}
			database.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached, and rolls
			// back otherwise.
			database.endTransaction();
		}
		return isSuccess;
	}

	public List<BookInfo> queryBookmarks(String uid, String bookId) {
		List<BookInfo> bookInfos = new ArrayList<BookInfo>();

		Cursor cursor = null;
		try {

			String[] args = new String[] { uid, bookId };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			// Ordered by html index ascending, then by date descending within a page, with date
			// compared as stored.
			cursor = database.rawQuery("select * from bookmark where uid = ? and book_id = ? order by html_index , date desc", args);

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					BookInfo bookInfo = new BookInfo();
					bookInfo.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
					bookInfo.setHtmlIndex(cursor.getInt(cursor.getColumnIndex("html_index")));
					bookInfo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
					bookInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					bookInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));
					bookInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					bookInfo.setProgress(cursor.getString(cursor.getColumnIndex("progress")));

					bookInfos.add(bookInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return bookInfos;
	}

	/**
	 * 查询书签pid
	 */
	public List<String> queryBookmarkPids(String userId, String bookId, int htmlindex) {

		// Returns the pids bookmarked on one html page, newest date first, or an empty list on no
		// rows or error.
		List<String> pids = new ArrayList<String>();

		Cursor cursor = null;
		try {
			String[] args = new String[] { userId, bookId, htmlindex + "" };
			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			cursor = database.rawQuery("select pid from bookmark where uid = ? and book_id = ? and html_index = ? order by date desc", args);

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					pids.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return pids;
	}

	/**
	 * 清除书的数据&历史记录
	 */
	public void clearBookData(String uid, String bookId) {
		// Clears this user's bookmarks, action records and read position for the book, then the
		// book's notes by book_id alone, across all users; an exception skips the statements after
		// it.
		try {

			if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
			String[] args = new String[] { uid, bookId };

			database.execSQL("delete from bookmark where uid = ? and book_id = ?", args);
			database.execSQL("delete from user_action_record where user_id = ? and book_id = ?", args);
			database.execSQL("delete from read_position_record where user_id = ? and book_id = ?", args);
			String noteSql = "delete from user_note where book_id = ?";
			database.execSQL(noteSql, new String[] { bookId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存笔记
	 */
	public void saveNote(Note note) {
		// Delegates to NoteDao with no closed-handle check in this class.
		noteDao.insertNote(note);
	}

	/**
	 * 获取书籍下的全部笔记
	 */
	public List<Note2> queryBookNotes(String uid, String bookId) {
		// The where clause filters on user_action_record columns, so notes without a matching
		// action row are dropped, and each remaining note row gives one entry, so a mark with two
		// notes appears twice with the same oid.
		String sql = "select user_action_record.json_text, "
				+ "user_action_record.chapter_name, user_action_record.page_index, "
				+ "user_note.note_content,user_action_record.date ,user_action_record.chapter_id,"
				+ "user_action_record.oid,user_action_record.content from user_note left join user_action_record on "
				+ "user_action_record.oid=user_note.oid where user_action_record.user_id = ? and user_action_record.book_id = ?  and user_action_record.type = ?  order by "
				+ "user_action_record.page_index , user_action_record.date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;
		try {
			// A missing bookId returns an empty list without querying.
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, "4" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(sql, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 bookNote = new Note2();
						// Columns are read by position in the select list: 0 json_text, 1
						// chapter_name, 2 page_index, 3 note_content, 4 date, 5 chapter_id, 6 oid,
						// 7 content.
						bookNote.chapterId = cursor.getString(5);
						bookNote.chapterName = cursor.getString(1);
						bookNote.jsonText = cursor.getString(0);
						bookNote.date = cursor.getString(4);
						bookNote.noteContent = cursor.getString(3);
						bookNote.pageIndex = cursor.getString(2);
						bookNote.oid = cursor.getString(6);
						bookNote.type = 4;
						bookNote.content = cursor.getString(7);
						notes.add(bookNote);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			return notes;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}

	/*
	 * 获取章节下的所有笔记
	 */
	public List<Note2> queryChapterNotes(String uid, String chapterId, String bookId) {
		// The select list has no chapter_id, so oid is at index 5 and content at 6, and the
		// chapter id is taken from the argument.
		String sql = "select user_action_record.json_text, "
				+ "user_action_record.chapter_name, user_action_record.page_index, "
				+ "user_note.note_content,user_action_record.date ,user_action_record.oid,user_action_record.content"
				+ " from user_note left join user_action_record on user_action_record.oid=user_note.oid"
				+ " where user_action_record.user_id = ? and user_action_record.book_id = ? and user_action_record.chapter_id = ? "
				+ "and user_action_record.type = ?  order by user_action_record.page_index , user_action_record.date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;
		try {
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, chapterId, "4" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(sql, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 note = new Note2();
						note.chapterId = chapterId;
						note.chapterName = cursor.getString(1);
						note.jsonText = cursor.getString(0);
						note.date = cursor.getString(4);
						note.noteContent = cursor.getString(3);
						note.pageIndex = cursor.getString(2);
						note.oid = cursor.getString(5);
						note.type = 4;
						note.content = cursor.getString(6);
						notes.add(note);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		    // The failure is logged under the tag "sql" and the rows read so far are still
		    // returned.
		    Log.d("sql", e.toString());
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}

	/*
	 * 获取书籍下的总高亮条目
	 */
	public List<Note2> queryBookHighlights(String uid, String bookId) {
		// Reads type 2 rows for one user and book, ordered by page then newest date first.
		String sql = "select json_text, chapter_name, page_index, content,date ,chapter_id ,oid ,type from "
				+ "user_action_record where user_id = ? and book_id = ? and type = ? order by page_index , date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;

		try {
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, "2" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(sql, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 note = new Note2();
						note.chapterId = cursor.getString(5);
						note.chapterName = cursor.getString(1);
						note.jsonText = cursor.getString(0);
						note.date = cursor.getString(4);
						note.content = cursor.getString(3);
						// 解码
						note.decodeContent();
						note.pageIndex = cursor.getString(2);
						note.oid = cursor.getString(6);
						// Read from the row, so it is always 2 under this filter.
						note.type = cursor.getInt(7);
						notes.add(note);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			return notes;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}

	/*
	 * 获取章节下的所有高亮条目
	 */
	public List<Note2> queryChapterHighlights(String uid, String chapterId, String bookId) {
		// Without chapter_id in the select list, oid is at index 5 and type at 6.
		String sql = "select json_text, chapter_name, "
				+ "page_index, content,date ,oid ,type from user_action_record "
				+ "where user_id = ? and book_id = ? and chapter_id = ? and type = ? order by page_index , date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;
		try {
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, chapterId, "2" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(sql, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 note = new Note2();
						note.chapterId = chapterId;
						note.chapterName = cursor.getString(1);
						note.jsonText = cursor.getString(0);
						note.date = cursor.getString(4);
						note.content = cursor.getString(3);
						// 解码内容
						note.decodeContent();
						note.pageIndex = cursor.getString(2);
						note.oid = cursor.getString(5);
						note.type = cursor.getInt(6);
						notes.add(note);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			return notes;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}

	/*
	 * 查询全书的所有批注条目
	 */
	public List<Note2> queryBookComments(String uid, String bookId) {
		// Same shape as queryBookHighlights, but for type 3 rows.
		String queryString = "select json_text, chapter_name, page_index, content,date ,chapter_id ,oid ,type"
				+ " from user_action_record where user_id = ? and book_id = ? and type = ? order by page_index , date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;
		try {
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, "3" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(queryString, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 note = new Note2();
						note.chapterId = cursor.getString(5);
						note.chapterName = cursor.getString(1);
						note.jsonText = cursor.getString(0);
						note.date = cursor.getString(4);
						note.content = cursor.getString(3);
						// 解码内容
						note.decodeContent();
						note.pageIndex = cursor.getString(2);
						note.oid = cursor.getString(6);
						note.type = cursor.getInt(7);
						notes.add(note);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			return notes;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}

	/*
	 * 查询章节下的所有批注
	 */
	public List<Note2> queryChapterComments(String uid, String chapterId, String bookId) {
		// Chapter form of queryBookComments: type 3, chapter id from the argument, oid at index 5
		// and type at 6.
		String queryString = "select json_text, chapter_name, page_index, content,date"
				+ " ,oid ,type from user_action_record where user_id = ?"
				+ " and book_id = ? and chapter_id = ? and type = ? order by page_index , date desc";
		List<Note2> notes = new ArrayList<Note2>();
		Cursor cursor = null;
		try {
			if (StringUtil.isNotNull(bookId)) {
				String[] args = new String[] { uid, bookId, chapterId, "3" };
				if (!database.isOpen()) {
                    database = DbManager.getInstance().getDatabase();
                }
				cursor = database.rawQuery(queryString, args);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						Note2 note = new Note2();
						note.chapterId = chapterId;
						note.chapterName = cursor.getString(1);
						note.jsonText = cursor.getString(0);
						note.date = cursor.getString(4);
						note.content = cursor.getString(3);
						// 解码内容
						note.decodeContent();
						note.pageIndex = cursor.getString(2);
						note.oid = cursor.getString(5);
						note.type = cursor.getInt(6);
						notes.add(note);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			return notes;
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return notes;
	}
}
