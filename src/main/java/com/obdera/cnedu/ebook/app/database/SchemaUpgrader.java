/*
 * Adds missing columns and tables to an existing local SQLite database without losing stored rows.
 * upgrade() calls one step per table in a fixed order. Each step reads the table's CREATE
 * statement from sqlite_master and issues ALTER TABLE ADD COLUMN for each expected column name not
 * found in that text. All steps share the database from DbManager and do nothing when it is null
 * or read-only. One step also copies old note rows into user_note before marking that table as
 * migrated.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DbManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 数据库结构更新
 */
public class SchemaUpgrader extends com.obdera.frame.db.DbUpgrader {

	public SchemaUpgrader(Context context) {
		super(context);
	}

	/**
	 * Order matters: upgradeQuestion runs before createMemberQuestionTable, so a newly created
	 * QZ_MEMBER_QUESTION copies QZ_QUESTION with sequence, uid and user_answer already present.
	 */
	@Override
	protected void upgrade() throws Exception {
		upgradeBookDownload();
		upgradeBookmark();
		upgradeQuestionType(); // 问题类型
		upgradeQuestion(); // 问题
		upgradeMemberMisQues();// 错题
		upgradeMemberFavQues(); // 收藏题
		upgradeUserActionRecord();
		createMemberQuestionTable();
		upgradeShoppCart();
	}
	
	private void upgradeShoppCart(){
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		// Like the other steps, this returns without changes when there is no writable database,
		// so it can be called again later.
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}
		Cursor cursor;
		try {
			// sqlite_master compares tbl_name case-sensitively, so both the lower- and upper-case
			// spellings are queried; only the first returned row's SQL is checked.
			cursor = dbw.rawQuery("SELECT sql FROM sqlite_master where tbl_name='shopp_cart' or tbl_name='SHOPP_CART'",
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			// The test is a substring search over the whole lower-cased CREATE text, so a column
			// counts as present if its name appears anywhere in that statement. Re-running the
			// step adds nothing once the column exists.
			String cs = cursor.getString(0).toLowerCase();
			if (!cs.contains("bookoldprice")) {
				// 添加购物车书籍原价字段
				dbw.execSQL("ALTER TABLE shopp_cart add column bookoldprice TEXT");
			}
		}
		cursor.close();
	}
	
	private void createMemberQuestionTable(){
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}
		Cursor cursor;
		try {
			cursor =dbw.rawQuery("SELECT sql FROM sqlite_master where tbl_name='QZ_MEMBER_QUESTION' or tbl_name='qz_member_question'",null);
			// On a fresh cursor moveToNext behaves like moveToFirst, so no row means the table
			// does not exist yet. CREATE TABLE AS SELECT copies both the columns and the current
			// rows of QZ_QUESTION, but it does not copy constraints or indexes.
			if(!cursor.moveToNext()){
				//新建用户试题表，结构与数据复制自QZ_QUESTION
				dbw.execSQL("CREATE TABLE QZ_MEMBER_QUESTION AS SELECT * FROM QZ_QUESTION");
			}
			// Any failure in the query or the CREATE is printed and swallowed, so upgrade()
			// continues with the remaining steps.
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeBookmark() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw.rawQuery("SELECT sql FROM sqlite_master where tbl_name='bookmark' or tbl_name='BOOKMARK'",
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();
			if (!cs.contains("progress")) {
				// 添加书签同步百分比字段
				dbw.execSQL("ALTER TABLE bookmark add column progress TEXT");
			}
		}
		cursor.close();
	}
	
	/***
	 * 从旧版本的笔记表中迁移数据到新的笔记表
	 */
	private void migrateNotes(){
		// Called only from upgradeUserActionRecord, before piece_id is added to
		// user_action_record.
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}
		Cursor cursor;
		try {
			// Only rows whose type is 4 are copied; the other action records stay in
			// user_action_record.
			cursor =dbw.rawQuery("SELECT oid, noteContent FROM user_action_record where type=4",null);
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		int count = cursor.getCount();
		if(count > 0){
			
			if(cursor.moveToFirst()){
				String oid, noteContent;
				// All rows copied in one run get the current time at minute precision, so their
				// submit_date values are normally equal.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  				do{
					oid = cursor.getString(cursor.getColumnIndex("oid"));
					noteContent = cursor.getString(cursor.getColumnIndex("noteContent"));
					// Each copied note gets a new random UUID as note_id, and the source oid and
					// noteContent are copied unchanged.
					dbw.execSQL("insert into user_note (oid, note_content, note_id, submit_date) values (?,?,?,?)",
							new String[]{oid, noteContent, UUID.randomUUID().toString(), df.format(new Date())});
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
	}

	private void upgradeUserActionRecord() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}
		Cursor cursor;
		try {
			cursor =dbw.rawQuery("SELECT sql FROM sqlite_master where tbl_name='user_action_record' or tbl_name='USER_ACTION_RECORD'",null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();
			 // Whether piece_id is missing decides if the notes are migrated. Once the column is
			 // added, later runs skip migrateNotes, so old notes are copied only once.
			 if (!cs.contains("piece_id")) {
				 //添加笔记数据迁移
				 migrateNotes();
				 // The ALTER comes after the migration, so if migrateNotes throws, piece_id stays
				 // missing and the migration runs again on the next upgrade.
				 dbw.execSQL("ALTER TABLE user_action_record add column piece_id TEXT");
			}
			if (!cs.contains("piece_name")) {
				dbw.execSQL("ALTER TABLE user_action_record add column piece_name TEXT");
			}
			
			if( !cs.contains("section_id") ){
				dbw.execSQL("ALTER TABLE user_action_record add column section_id TEXT");
			}
		}
		cursor.close();
	}

	private void upgradeBookDownload() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw.rawQuery(
					"SELECT sql FROM sqlite_master where tbl_name='book_download' or tbl_name='BOOK_DOWNLOAD'", null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// A missing book_download table gives an empty cursor, so no ALTER is attempted.
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();
			if (!cs.contains("loadstate")) {
				// 新增字段:下载状态，已下载大小，文件大小
				dbw.execSQL("ALTER TABLE book_download add column loadState NUMERIC");
			}

			if (!cs.contains("downloadsize")) {
				dbw.execSQL("ALTER TABLE book_download add column downloadsize NUMERIC");
			}

			if (!cs.contains("filesize")) {
				dbw.execSQL("ALTER TABLE book_download add column fileSize NUMERIC");
			}
		}
		cursor.close();
	}

	private void upgradeQuestionType() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw.rawQuery("SELECT sql FROM sqlite_master where tbl_name='QZ_QUESTION_TYPE' or tbl_name='qz_question_type'",
							null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			// The column names are checked in lower case to match the lower-cased SQL, for example
			// "quesviewtype" for the column added as quesViewType.
			String cs = cursor.getString(0).toLowerCase();
			if (!cs.contains("status")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION_TYPE add column status TEXT");
			}

			if (!cs.contains("description")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION_TYPE add column description TEXT");
			}

			if (!cs.contains("creator")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION_TYPE add column creator TEXT");
			}
			if (!cs.contains("quesviewtype")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION_TYPE add column quesViewType TEXT");
			}
		}
		cursor.close();
	}

	private void upgradeQuestion() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw
					.rawQuery(
							"SELECT sql FROM sqlite_master where tbl_name='QZ_QUESTION' or tbl_name='qz_question'",
							null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();
			if (!cs.contains("sequence")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION ADD column sequence NUMERIC");
			}
			// "uid" is a short name, so any other identifier in the QZ_QUESTION statement that
			// contains those letters counts as a match.
			if (!cs.contains("uid")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION ADD column uid NUMERIC");
			}
			if (!cs.contains("user_answer")) {
				dbw.execSQL("ALTER TABLE QZ_QUESTION ADD column user_answer TEXT");
			}
		}
		cursor.close();
	}

	private void upgradeMemberMisQues() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw.rawQuery(
							"SELECT sql FROM sqlite_master where tbl_name='QZ_MEMBER_MIS_QUES' or tbl_name='qz_member_mis_ques'",
							null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// isUpload and user_answer are added as TEXT here, while QZ_MEMBER_FAV_QUES below gets
		// isUpload as INTEGER.
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();

			if (!cs.contains("isupload")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_MIS_QUES ADD column isUpload TEXT");
			}
			if (!cs.contains("user_answer")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_MIS_QUES ADD column user_answer TEXT");
			}

		}
		cursor.close();
	}

	private void upgradeMemberFavQues() {
		SQLiteDatabase dbw = DbManager.getInstance().getDatabase();
		if (dbw == null || dbw.isReadOnly()) {
			return;
		}

		Cursor cursor;
		try {
			cursor = dbw
					.rawQuery(
							"SELECT sql FROM sqlite_master where tbl_name='qz_member_fav_ques' or tbl_name='QZ_MEMBER_FAV_QUES'",
							null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String cs = cursor.getString(0).toLowerCase();

			// sectionID and isRecycle are added as INTEGER and the name columns as TEXT; the
			// checks use the lower-cased names.
			if (!cs.contains("chaptername")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES add column chapterName TEXT");
			}
			if (!cs.contains("sectionid")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES add column sectionID INTEGER");
			}
			if( !cs.contains("sectionname")){
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES add column sectionName TEXT");
			}
			if (!cs.contains("isrecycle")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES add column isRecycle INTEGER");
			}

			if (!cs.contains("isupload")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES add column isUpload INTEGER");
			}
			if (!cs.contains("user_answer")) {
				dbw.execSQL("ALTER TABLE QZ_MEMBER_FAV_QUES ADD column user_answer TEXT");
			}
		}
		cursor.close();
	}
}
