/*
 * Stores question types in the QZ_QUESTION_TYPE table of the DbManager database and looks up their
 * paper type names. Writes go through insertQuestionType, which first tries an update keyed on
 * quesTypeID and quesViewType and inserts only when no row changed. Repeated saves of the same
 * pair therefore overwrite the existing row. Each method fetches the handle again from DbManager
 * if it has been closed, and database errors are printed rather than thrown.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.exam.data.model.QuestionType;
import com.obdera.frame.db.DbManager;

import java.util.List;

public class QuestionTypeDao {
	/**
	 * Fetched when the DAO is built and replaced whenever a method finds it closed.
	 */
	private SQLiteDatabase database = DbManager.getInstance().getDatabase();

	/**
	 * 插入试卷类型信息
	 * 
	 * @param questionType
	 */
	public void insertQuestionType(QuestionType questionType) {
		int count = this.updateQuestionType(questionType);
		// Zero also comes back when the update threw, so a failed update still leads to an insert
		// attempt.
		if (count <= 0) {
			ContentValues values = new ContentValues();
			values.put("quesTypeID", questionType.getQuesTypeId());
			values.put("createTime", questionType.getCreateTime());
			values.put("paperTypeName", questionType.getPaperTypeName());
			values.put("quesViewType", questionType.getQuesViewType());
			values.put("status", questionType.getStatus());
			values.put("description", questionType.getDescription());
			values.put("sequence", questionType.getSequence());
			values.put("viewTypeName", questionType.getViewTypeName());
			values.put("creator", questionType.getCreator());
			try {
				if (!database.isOpen()) {
					database = DbManager.getInstance().getDatabase();
				}
				database.insert("QZ_QUESTION_TYPE", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 插入试卷类型集合
	 * 
	 * @param questionTypes
	 */
	public void insertQuestionTypes(List<QuestionType> questionTypes) {
		if (questionTypes != null && !questionTypes.isEmpty()) {
			for (QuestionType quesType : questionTypes) {
				insertQuestionType(quesType);
			}
		}
	}

	/**
	 * 更新试卷类型
	 * 
	 * @param questionType
	 */
	public int updateQuestionType(QuestionType questionType) {
		int rows = 0;
		ContentValues values = new ContentValues();
		values.put("quesTypeID", questionType.getQuesTypeId());
		values.put("createTime", questionType.getCreateTime());
		values.put("paperTypeName", questionType.getPaperTypeName());
		values.put("quesViewType", questionType.getQuesViewType());
		values.put("status", questionType.getStatus());
		values.put("description", questionType.getDescription());
		values.put("sequence", questionType.getSequence());
		values.put("viewTypeName", questionType.getViewTypeName());
		values.put("creator", questionType.getCreator());
		String whereClause = "quesTypeID=? and quesViewType=?";
		String[] whereArgs = new String[] { questionType.getQuesTypeId(),
				questionType.getQuesViewType() };
		try {
			if (!database.isOpen()) {
				database = DbManager.getInstance().getDatabase();
			}
			// Returns the number of rows changed, and rows stays 0 if the call throws.
			rows = database.update("QZ_QUESTION_TYPE", values, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 试题类型
	 */
	public QuestionType findQuestionType(String... args) {
		QuestionType questionType = null;
		Cursor cursor = null;
		try {
			if (!database.isOpen()) {
				database = DbManager.getInstance().getDatabase();
			}
			// args must supply the id and then the view type, in that order, to fill the two
			// placeholders. SQLite ignores case in table names, so this lowercase name reaches the
			// same table the writes use.
			String sql = "select paperTypeName from qz_question_type where quesTypeID=? and quesViewType=?";
			cursor = database.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed query returns null, the same as when no row matches.
			return questionType;
		}
		if (cursor.moveToNext()) {
			// Only the first matching row is read and only paperTypeName is filled, so the other
			// fields stay null.
			questionType = new QuestionType();
			questionType.setPaperTypeName(cursor.getString(0));
		}
		cursor.close();
		return questionType;
	}
}
