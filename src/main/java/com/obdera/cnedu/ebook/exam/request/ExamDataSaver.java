/*
 * Parses a downloaded exam JSON payload and stores it. Question types are written through
 * QuestionTypeDao first. Paper parts, parent questions, child questions and options are then saved
 * through QuestionDao inside one SQLite transaction. The returned id list holds parent question
 * ids first, then child question ids, in JSON array order. The ids given to the constructor fill
 * in a child question's ids when its record leaves them empty.
 */
package com.obdera.cnedu.ebook.exam.request;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.storage.QuestionTypeDao;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.cnedu.ebook.exam.data.model.QuestionType;
import com.obdera.cnedu.ebook.exam.parser.QuesTypeParser;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试卷下载数据解析并保存
 */
public class ExamDataSaver {

	private Handler handler;
	private Context context;
	/**
	 * ebookId, chapterId and sectionId are only read as fallbacks in the child-question loop, when
	 * the matching JSON field is empty.
	 */
	private String ebookId;
	private String chapterId;
	private String sectionId;

	public ExamDataSaver(Context context, String ebookId, String chapterId,
			String sectionId) {
		this.context = context;
		this.ebookId = ebookId;
		this.chapterId = chapterId;
		this.sectionId = sectionId;
	}

	/**
	 * Returns null when code is 0 or parsing fails. Otherwise returns the item ids of parent
	 * questions first, then of the other questions.
	 */
	public List<String> parseExamData(String jsonString) {
		JSONObject jObj;
		List<String> ids = null;
		try {
			// Invalid JSON, or a missing or non-numeric "code" (getInt throws), falls to the catch
			// below and makes the method return null.
			jObj = new JSONObject(jsonString);
			int code = jObj.getInt("code");
			JSONArray parentQuesArr = null;
			JSONArray quesInfoArr = null;
			JSONArray quesOpsArr = null;
			JSONArray paperPartArr = null;
			JSONArray quesTypesArr = null;
			QuestionDao dao = null;
			SQLiteDatabase db = null;
			// ids stays null here, so code 0 returns null just like a parse failure. Message 401
			// is only sent when handler is set.
			if (code == 0) { // 试卷不存在
				if (handler != null) handler.sendEmptyMessage(401);
			} else {
				// The list is created before anything is saved, so a non-zero code with none of
				// the arrays present returns an empty list, not null.
				ids = new ArrayList<String>();
				// optJSONArray yields null for a missing or non-array key, and each loop below
				// checks for null and zero length before reading.
				quesInfoArr = jObj.optJSONArray("ebookQuesInfo");
				parentQuesArr = jObj.optJSONArray("ebookParentQues");
				quesOpsArr = jObj.optJSONArray("ebookQuesOption");
				paperPartArr = jObj.optJSONArray("paperPartList");
				quesTypesArr = jObj.optJSONArray("quesTypeList");

				// 解析题型存入数据库
				QuesTypeParser parser = new QuesTypeParser();
				// Question types are inserted before and outside the transaction, so they stay
				// stored even when a later save rolls back. quesTypeList is null when
				// "quesTypeList" is missing or empty.
				List<QuestionType> quesTypeList = parser
						.parseQuesTypeList(quesTypesArr);
				QuestionTypeDao quesTypeDao = new QuestionTypeDao();
				quesTypeDao.insertQuestionTypes(quesTypeList);

				dao = new QuestionDao(context);
				db = dao.getDatabase();
				// One transaction covers parts, questions and options, so a failure anywhere below
				// rolls all of them back together.
				db.beginTransaction();
				try {
				QuestionRef ref = null;
				if (paperPartArr != null && paperPartArr.length() > 0) {
					int len = paperPartArr.length();
					for (int i = 0; i < len; i++) {
						JSONObject jObjq = paperPartArr.getJSONObject(i);
						dao.savePaperPart(jObjq.optString("paperID"),
								jObjq.optString("partID"),
								jObjq.optString("partName"),
								jObjq.optString("sequence"),
								jObjq.optString("quesViewType"));
					}
				}

				String questionId = null;
				String paperViewId = null;
				String partId = null;
				// Parent questions are saved before child questions, which puts their ids at the
				// front of ids. Each JSON key goes to the setter on its own line, for example
				// "parentID" into setAnswer, so the pairings must be matched line by line.
				if (parentQuesArr != null && parentQuesArr.length() > 0) {
					int pLen = parentQuesArr.length();
					for (int i = 0; i < pLen; i++) {
						PaperInfo question = new PaperInfo();
						JSONObject pObj = parentQuesArr.getJSONObject(i);
						// getInt throws when quesTypeID is missing or not a number. That aborts
						// the transaction and the method returns null.
						question.setType(pObj.getInt("quesTypeID"));
						question.setMark(pObj.optString("createTime"));
						question.setDifficulty(pObj.optString("limitMinute"));
						question.setFullText(pObj.optString("lecture"));
						question.setSectionName(pObj.optString("status"));
						question.setItemId(pObj.optString("questionID"));
						question.setExplain(pObj.optString("answer"));
						// A missing score gives "", and Float.valueOf("") throws
						// NumberFormatException, which has the same effect as a bad quesTypeID.
						question.setScore(Float.valueOf(pObj.optString("score")));
						question.setParentId(pObj.optString("splitScore"));
						question.setChapterName(pObj.optString("creator"));
						question.setContent(pObj.optString("content"));
						question.setSequence(pObj.optString("modifyStatus"));
						question.setAnswer(pObj.optString("parentID"));
						question.setTitle(pObj.optString("quesViewType"));
						question.setTypeName(pObj.optString("optNum"));
						question.setOption(pObj.optString("paperviewid"));
						question.setDescription(pObj.optString("sequence"));
						question.setHint(pObj.optString("analysis"));
						// paperId is set to the current user's uid from AppSettings, not to any id
						// from the payload.
						question.setPaperId(AppSettings.getInstance().getUid());
						dao.saveQuestion(question);
						ids.add(question.getItemId());
					}
				}
				if (quesInfoArr != null && quesInfoArr.length() > 0) {
					int len = quesInfoArr.length();
					for (int i = 0; i < len; i++) {
						PaperInfo question = new PaperInfo();
						JSONObject jObjq = quesInfoArr.getJSONObject(i);
						paperViewId = jObjq.optString("paperviewid");
						partId = jObjq.optString("partID");
						questionId = jObjq.optString("questionID");
						question.setType(jObjq.getInt("quesTypeID"));
						question.setMark(jObjq.optString("createTime"));
						question.setDifficulty(jObjq.optString("limitMinute"));
						question.setFullText(jObjq.optString("lecture"));
						question.setSectionName(jObjq.optString("status"));
						question.setItemId(jObjq.optString("questionID"));
						question.setExplain(jObjq.optString("answer"));
						question.setScore(Float.valueOf(jObjq.optString("score")));
						question.setHint(jObjq.optString("analysis"));
						question.setParentId(jObjq.optString("splitScore"));
						question.setChapterName(jObjq.optString("creator"));
						question.setContent(jObjq.optString("content"));
						question.setSequence(jObjq.optString("modifyStatus"));
						question.setAnswer(jObjq.optString("parentID"));
						// For example, a record with "chapterid":"" takes the constructor's
						// chapterId for setSectionId, while "chapterid":"c7" keeps "c7".
						if (TextUtils.isEmpty(jObjq.optString("chapterid"))) {
							question.setSectionId(chapterId);
						} else {
							question.setSectionId(jObjq.optString("chapterid"));
						}

						if (TextUtils.isEmpty(jObjq.optString("sectionID"))) {
							question.setEbookId(sectionId);
						} else {
							question.setEbookId(jObjq.optString("sectionID"));
						}

						if (TextUtils.isEmpty(jObjq.optString("ebookid"))) {
							question.setChapterId(ebookId);
						} else {
							question.setChapterId(jObjq.optString("ebookid"));
						}

						question.setTitle(jObjq.optString("quesViewType"));
						question.setTypeName(jObjq.optString("optNum"));
						question.setOption(jObjq.optString("paperviewid"));

						Logger.info(
								"examtask",
								"questionid:"
										+ jObjq.optString("questionID")
										+ "paperviewid"
										+ jObjq.optString("paperviewid"));

						question.setDescription(jObjq.optString("sequence"));
						question.setPaperId(AppSettings.getInstance().getUid());
						dao.saveQuestion(question);
						// Only child questions get a paper link row, built from the questionId,
						// paperViewId and partId read at the top of this iteration.
						dao.savePaperQuestion(questionId, paperViewId, partId);
						ids.add(question.getItemId());
					}
				}
				if (quesOpsArr != null && quesOpsArr.length() > 0) {
					int opsLen = quesOpsArr.length();
					for (int j = 0; j < opsLen; j++) {
						ref = new QuestionRef();
						JSONObject ppOps = quesOpsArr.getJSONObject(j);
						ref.setOptionValue(ppOps.optString("questionID"));
						ref.setQuestionText(ppOps.optString("sequence"));
						ref.setQuestionId(ppOps.optString("quesValue"));
						ref.setSectionId(ppOps.optString("quesOption"));
						dao.saveQuestionOption(ref);
					}
				}
				// Reached only when every save above succeeded. endTransaction in the finally
				// block then commits. Otherwise it rolls back and the exception goes on to the
				// outer catch.
				db.setTransactionSuccessful();
				} finally {
				db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The result is null after any failure, even though question types inserted earlier
			// stay in the database.
			ids = null;
		}
		return ids;
	}
}
