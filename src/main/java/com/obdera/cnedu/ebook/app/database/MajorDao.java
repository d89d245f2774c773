/*
 * Stores the subject list in the major table and reads it back for the lead-reading screen as rows
 * of two. getMajors reads every row ordered by majorseqence, maps each to a BookSection, and
 * groupMajors packs them pairwise into LeadMajorItem objects. MajorSaveTask calls clearMajors and
 * then insertMajor to replace the whole table. hasMajors reports whether any row exists.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.app.entity.BookSection;
import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.frame.db.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目表
 * */
public class MajorDao {
	/**
	 * Shared handle, replaced from DbManager when a method finds it closed.
	 */
	private SQLiteDatabase db;

	public MajorDao(Context context) {
		db = DbManager.getInstance().getDatabase();

	}

	/**
	 * 导读界面加载科目列表
	 */
	public List<LeadMajorItem> load() {
		return getMajors();
	}

	/**
	 * 查询科目列表
	 * 
	 * @return 所有科目
	 * */
	public List<LeadMajorItem> getMajors() {
		// Stays null when the query throws or returns no rows, so callers must handle null rather
		// than an empty list.
		List<LeadMajorItem> items = null;
		Cursor cursor = null;
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// The majorseqence ordering decides which subjects end up side by side after pairing.
			cursor = db.rawQuery(
					"select * from major ORDER BY majorseqence ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
			return items;
		}
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				List<BookSection> sections = new ArrayList<BookSection>();
				do {
					BookSection section = new BookSection();
					section.setMajorId(cursor.getString(cursor
							.getColumnIndex("majorid")));
					section.setMajorName(cursor.getString(cursor
							.getColumnIndex("majorname")));
					section.setMajorSequence(cursor.getInt(cursor
							.getColumnIndex("majorseqence")));
					section.setMajorPic(cursor.getString(cursor
							.getColumnIndex("majorpic")));
					sections.add(section);
				} while (cursor.moveToNext());
				items = groupMajors(sections);
			}
		}
		cursor.close();
		return items;

	}

	/**
	 * 重新分组
	 * */
	private List<LeadMajorItem> groupMajors(List<BookSection> sections) {
		// Even indexes start a new item as its first major and odd indexes fill its second; for
		// example, five sections give three items, the last with only a first major set.
		int size = sections.size();
		if (size > 0) {
			List<LeadMajorItem> items = new ArrayList<LeadMajorItem>();
			LeadMajorItem item = null;
			for (int i = 0; i < size; i++) {
				BookSection section = sections.get(i);
				switch (i % 2) {
				case 0:
					item = new LeadMajorItem();
					items.add(item);
					item.setFirstMajor(section);
					break;
				case 1:
					item.setSecondMajor(section);
					break;
				default:
					break;
				}
			}
			return items;
		}
		// Reached only for an empty list, which getMajors never passes.
		return null;
	}

	/**
	 * 删除科目
	 * */
	public void clearMajors() {
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// Removes every subject row; MajorSaveTask calls this before inserting the new list.
			db.execSQL("delete from major");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加科目
	 * */
	public void insertMajor(BookSection major) {
		try {
			// Order must match the insert column list: id, name, picture, sequence.
			Object[] objArr = new Object[] { major.getMajorId(),
					major.getMajorName(), major.getMajorPic(),
					major.getMajorSequence() };
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			db.execSQL(
					"insert into major(majorid,majorname,majorpic,majorseqence) values (?,?,?,?)",
					objArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasMajors() {
		Cursor cursor = null;
		boolean flag = false;
		try {
			// This check also covers a null handle, not only a closed one.
			if (db == null || !db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			cursor = db.rawQuery("select * from major",
					null);
			if (cursor == null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		flag = cursor.getCount() > 0;
		cursor.close();
		return flag;
	}

}
