/*
 * Reads and writes the exam SQLite tables: question-bank rows with their options, paper parts,
 * per-user mistake and favorite records carrying a recycle flag, a wrong-answer history, and
 * per-user study tallies by book, chapter and section. Most methods first swap in a fresh handle
 * from DbManager when the held one is closed, then run one or a few parameterized statements. Most
 * of them catch exceptions, print them and return an empty list, an empty string, zero, false or
 * null. Writes mostly follow update-then-insert: update on the key columns, and insert only when
 * no row changed. The tally readers nest (getEbooks calls getChapters, which calls getSections)
 * and recompute counts from the mistake and favorite tables on every call.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.exam.bean.MyQuestionBean;
import com.obdera.cnedu.ebook.exam.data.model.ChapterInfo;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.cnedu.ebook.exam.util.ExamQuestionLoader;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the database handle and the context. Each method replaces the handle in place
 * when it finds it closed, so an instance can keep working after the held handle has been closed,
 * as long as DbManager returns an open one.
 */
public class QuestionDao {
    /**
     * Reassigned by the reopen check at the top of most methods. Every later statement in the same
     * call uses the replacement.
     */
    private SQLiteDatabase database;
    /**
     * Set only through setContext. It is read only where question IDs are handed to
     * ExamQuestionLoader, in getQuestionsPage and getMistakeQuestions, and stays null until
     * setContext is called.
     */
    private Context context;

    /**
     * Returns the handle currently held, which may be one obtained after a reopen rather than the
     * one taken at construction.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * getQuestionsPage and getMistakeQuestions pass this field to ExamQuestionLoader, so call this
     * before using either of them.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The handle is taken from the DbManager singleton at construction. The context argument has
     * no effect on any later behaviour.
     */
    public QuestionDao(Context context) {
        // 不保存传入的context，需通过setContext设置
        this.database = DbManager.getInstance().getDatabase();
    }

    /**
     * 读取题
     *
     * @param questionId 题ID
     * @return 题的视图数据
     */
    public PaperInfo loadQuestion(String questionId) {
        // 读取题目
        String rawQuery = "select "
                + "questionid," // 0 题ID
                + "content," // 1 题干
                + "answer," // 2 答案
                + "analysis," // 3 解析
                + "quesTypeID," // 4 题类型
                + "parentID," // 5 父题ID
                + "quesviewtype," // 6 作答视图类型
                + "limitminute," // 7 限时
                + "score" // 8 分数
                + " from qz_question where questionID = ?";
        // The same one-element array is bound again for the option query below, since both
        // statements filter on the question ID alone.
        String[] args = new String[]{questionId};
        Cursor cursor;
        PaperInfo question = null;
        try {
            // If the reopen or the query throws, the method returns null at once and the option
            // query never runs.
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only the first matching row is read, by column position. answer goes to setExplain,
        // analysis to setHint, parentID to setAnswer, quesviewtype to setTitle and limitminute to
        // setDifficulty. saveQuestion and saveMemberQuestion read these same getters back into the
        // same columns, so a loaded question written again keeps those columns unchanged.
        if (cursor.moveToNext()) {
            question = new PaperInfo();
            question.setItemId(cursor.getString(0));
            question.setContent(cursor.getString(1));
            question.setExplain(cursor.getString(2));
            question.setHint(cursor.getString(3));
            question.setType(cursor.getInt(4));
            question.setAnswer(cursor.getString(5));
            question.setTitle(cursor.getString(6));
            question.setDifficulty(cursor.getString(7));
            question.setScore(cursor.getFloat(8));
        }
        // When no row matched, question stays null, so the option query is skipped and null is
        // returned.
        cursor.close();

        // 读取选项
        if (question != null) {
            rawQuery = "select "
                    + "questionid," // 0 题ID
                    + "quesOption," // 1 选项内容
                    + "quesValue" // 2 选项值
                    + " from qz_question_option where questionId = ?"
                    + " order by sequence Asc";
            // This query runs outside the try block, so an exception from it reaches the caller
            // instead of producing null.
            cursor = database.rawQuery(rawQuery, args);
            List<QuestionRef> options = new ArrayList<QuestionRef>();
            // Options are mapped crosswise: questionid goes to optionValue, quesOption to
            // sectionId and quesValue to questionId. saveQuestionOption writes these fields back
            // into the same columns, so an option read here can be saved again.
            while (cursor.moveToNext()) {
                QuestionRef option = new QuestionRef();
                option.setOptionValue(cursor.getString(0));
                option.setSectionId(cursor.getString(1));
                option.setQuestionId(cursor.getString(2));
                options.add(option);
            }
            // A question with no option rows gets an empty list, so every non-null result carries
            // a non-null option list.
            question.setQuestions(options);
            cursor.close();
        }

        return question;
    }

    /**
     * 判断是否收藏
     *
     * @param questionId 题ID
     * @param userId     用户ID，为空时按"0"处理
     * @return true表示已收藏
     */
    public boolean isFavorite(String questionId, String userId) {
        // The initial true never reaches the caller. The count check overwrites it, or the catch
        // returns false first.
        boolean isFav = true;
        Cursor cursor = null;
        // A null or empty userId is looked up as user "0", the same as in deleteFavorite and
        // getFavoriteQuestionIds. Favorites saved under "0" therefore stay visible to any caller
        // that has no user ID.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String[] paraValues = new String[]{questionId, userId};
            // 读取题目
            String rawQuery = "select _id from qz_member_fav_ques"
                    + " where questionID = ?" + " and userID = ?";

            cursor = database.rawQuery(rawQuery, paraValues);
            // 只有一个条以上，表示收藏
            isFav = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The close has its own try block, so a failure while closing cannot change the answer
        // already computed.
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFav;
    }

    /**
     * 删除收藏记录
     *
     * @param questionId 题ID
     * @param userId     用户ID，为空时按"0"处理
     */
    public void deleteFavorite(String questionId, String userId) {
        // Every row for the question and user pair is deleted, so duplicate favorite rows all go
        // at once. Errors are printed and swallowed, and the caller gets no signal.
        try {

            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            String sql = "delete from qz_member_fav_ques where questionID  = ? and userid = ?";
            Object[] paraValues = new Object[]{questionId, userId};
            database.execSQL(sql, paraValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某个用户所有收藏的题ID
     *
     * @param userId 用户ID，为空时按"0"处理
     * @return 所有收藏的题ID
     */
    public ArrayList<String> getFavoriteQuestionIds(String userId) {
        // The list is empty, not null, both when the query fails and when the user has no
        // favorites.
        ArrayList<String> favoriteIds = new ArrayList<String>();
        Cursor cursor;
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String[] paraValues = new String[]{userId};
            // 读取题目
            String rawQuery = "select questionid from qz_member_fav_ques "
                    + "where userid = ? order by createtime desc";
            // Newest first by the createTime text. Rows share one user, so only the question IDs
            // are kept.
            cursor = database.rawQuery(rawQuery, paraValues);
        } catch (Exception e) {
            e.printStackTrace();
            return favoriteIds;
        }
        while (cursor.moveToNext()) {
            favoriteIds.add(cursor.getString(0));
        }
        cursor.close();

        return favoriteIds;
    }

    /**
     * 保存题的选项
     *
     * @param answer 选项
     */
    public void saveQuestionOption(QuestionRef answer) {
        String table = "qz_question_option";
        String selection = "questionID= ? and quesValue = ?";
        // The key binds optionValue to questionID and questionId to quesValue. This is the same
        // crossed mapping loadQuestion uses when it reads options, so an option read there updates
        // its own row here.
        String[] selectionArgs = new String[]{answer.getOptionValue(),
                answer.getQuestionId()};
        ContentValues values = new ContentValues();
        values.put("questionID", answer.getOptionValue());
        values.put("quesOption", answer.getSectionId());
        values.put("quesValue", answer.getQuestionId());
        // sequence comes from questionText. loadQuestion sorts options by this column but never
        // reads it back into a QuestionRef.
        values.put("sequence", answer.getQuestionText());
        try {
            if (!database.isOpen())
                database = DbManager.getInstance().getDatabase();
            // update returns the number of rows it matched. Only zero triggers the insert, and
            // when several rows share the key, all of them are rewritten.
            if (database.update(table, values, selection, selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存题
     *
     * @param question 题
     */
    public void saveQuestion(PaperInfo question) {
        String table = "qz_question";
        String whereClause = "questionid= ?";
        // Appending "" turns a null item ID into the text "null". The update then looks for a row
        // with that literal ID.
        String[] whereArgs = new String[]{question.getItemId() + ""};

        // The columns answer, analysis, parentID, quesViewType, limitMinute, content, quesTypeID,
        // score and questionid match what loadQuestion fills in. The other columns take whatever
        // the remaining PaperInfo getters return, and for a PaperInfo built by loadQuestion those
        // fields are never set by this class.
        ContentValues values = new ContentValues();
        values.put("quesTypeID", question.getType());

        values.put("createTime", question.getMark());
        values.put("limitMinute", question.getDifficulty());
        values.put("lecture", question.getFullText());
        values.put("status", question.getSectionName());
        values.put("questionid", question.getItemId());
        values.put("answer", question.getExplain());
        values.put("score", question.getScore());
        values.put("splitScore", question.getParentId());

        values.put("creator", question.getChapterName());
        values.put("content", question.getContent());
        values.put("modifyStatus", question.getSequence());
        values.put("parentID", question.getAnswer());
        values.put("quesViewType", question.getTitle());

        values.put("optNum", question.getTypeName());
        values.put("paperid", question.getOption());
        values.put("chapterid", question.getSectionId());
        values.put("ebookid", question.getChapterId());
        values.put("analysis", question.getHint());

        values.put("sequence", question.getDescription());
        values.put("sectionid", question.getEbookId());
        values.put("user_answer", question.getAnswerKey());
        values.put("uid", question.getPaperId());

        try {
            if (!database.isOpen())
                database = DbManager.getInstance().getDatabase();
            // A matching row has every listed column overwritten, user_answer and uid included.
            // The insert runs only when no row has this questionid.
            if (database.update(table, values, whereClause, whereArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns IDs in sequence order. The list is empty both when nothing matches and when the
     * query fails.
     */
    public ArrayList<String> getQuestionIdsBySection(String ebookId, String sectionId) {
        ArrayList<String> questionIds = new ArrayList<String>();
        String[] args = new String[]{ebookId, sectionId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            // 读取题目
            String rawQuery = "select questionid from qz_question where "
                    + " ebookid= ? and sectionid= ?" + " order by sequence";
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return questionIds;
        }
        while (cursor.moveToNext()) {
            questionIds.add(cursor.getString(0));
        }
        cursor.close();
        return questionIds;
    }

    /**
     * Same as getQuestionIdsBySection, but filtered on chapterid instead of sectionid.
     */
    public ArrayList<String> getQuestionIdsByChapter(String ebookId, String chapterId) {
        ArrayList<String> questionIds = new ArrayList<String>();
        String[] args = new String[]{ebookId, chapterId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            // 读取题目
            String rawQuery = "select questionid from qz_question where"
                    + " ebookid= ? and chapterid = ?" + " order by sequence";
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return questionIds;
        }
        while (cursor.moveToNext()) {
            questionIds.add(cursor.getString(0));
        }
        cursor.close();
        return questionIds;
    }

    /**
     * Paper parts are returned as ChapterInfo: partid becomes chapterId, partname becomes
     * chapterName, and the paper ID is stored in ebookId. Parts come back in sequence order.
     */
    public List<ChapterInfo> getPaperParts(String paperId) {
        List<ChapterInfo> parts = new ArrayList<ChapterInfo>();
        String[] args = new String[]{paperId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            // 读取试卷的各部分
            String rawQuery = "select partid,partname from qz_paper_part where"
                    + " paperid = ? order by sequence";
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return parts;
        }
        while (cursor.moveToNext()) {
            ChapterInfo part = new ChapterInfo();
            part.setChapterId(cursor.getString(0));
            part.setChapterName(cursor.getString(1));
            part.setEbookId(paperId);
            parts.add(part);
        }
        cursor.close();
        return parts;
    }

    public List<String> getPaperQuestionIds(String paperId, String partId) {
        List<String> questionIds = new ArrayList<String>();
        // nullToEmpty makes a null or empty partId match rows whose partId is the empty string.
        // Under SQL comparison, '= ?' with "" does not match a NULL partId.
        String[] args = new String[]{paperId, nullToEmpty(partId)};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            // 读取题目
            String rawQuery = "select questionid from qz_paper_question where"
                    + " paperid = ? and partId = ? order by sequence";
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return questionIds;
        }
        while (cursor.moveToNext()) {
            questionIds.add(cursor.getString(0));
        }
        cursor.close();
        return questionIds;
    }

    public void savePaperPart(String paperId, String partId, String partName,
                              String sequence, String quesViewType) {
        String table = "QZ_PAPER_PART";
        String selection = "paperId = ? and partId = ?";
        // The lookup turns a null partId into "", while the values written below store partId
        // exactly as passed.
        String[] selectionArgs = new String[]{paperId, nullToEmpty(partId)};
        ContentValues values = new ContentValues();
        values.put("paperID", paperId);
        values.put("partName", partName);
        values.put("sequence", sequence);
        values.put("partId", partId);
        values.put("quesViewType", quesViewType);
        try {
            if (!database.isOpen())
                database = DbManager.getInstance().getDatabase();
            if (database.update(table, values, selection, selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the whole triple, and the update only rewrites those three values. A second call
     * for an existing triple therefore changes nothing and inserts nothing.
     */
    public void savePaperQuestion(String questionId, String paperId, String partId) {
        String table = "qz_paper_question";
        String selection = "questionID= ? and paperId=? and partID=?";
        String[] selectionArgs = new String[]{questionId, paperId, partId};
        ContentValues values = new ContentValues();
        values.put("questionID", questionId);
        values.put("paperID", paperId);
        values.put("partID", partId);
        try {
            if (!database.isOpen())
                database = DbManager.getInstance().getDatabase();
            if (database.update(table, values, selection, selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both become "". Any other string,
     * whitespace included, is returned unchanged.
     */
    private String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 获取所有子题的父题目ID
     *
     * @param questionIds 所有子题的ID
     * @return 所有父题的ID
     */
    public List<String> getParentQuestionIds(List<String> questionIds) {
        List<String> parentIds = new ArrayList<String>();
        String[] fields = new String[]{"parentID"};
        String[] args = new String[1];
        // There is no try/catch here, so a query failure reaches the caller. The null check also
        // covers a handle that was never obtained.
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        // One query runs per child ID. Each cursor is read and closed before args[0] is
        // overwritten for the next ID.
        for (String questionID : questionIds) {
            args[0] = questionID;
            // 'parentID <> 0' drops top-level questions. A NULL parentID also fails this test
            // under SQL comparison rules, so such rows add nothing.
            Cursor cursor = database.query("QZ_QUESTION", fields,
                    "questionID = ? and parentID <> 0", args, null, null, null);
            if (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // contains keeps first-seen order and drops repeats. Example: children A1 and A2
                // of parent P, then B1 of parent Q, give [P, Q]. The check scans the list, so the
                // cost grows with the square of the number of parents found.
                if (!parentIds.contains(id)) {
                    parentIds.add(id);
                }
            }
            cursor.close();
        }
        return parentIds;
    }

    /**
     * 获取所有子题的父题目ID
     *
     * @param questionIds 所有子题的ID
     * @return 所有父题的ID
     */
    public List<String> getMemberParentQuestionIds(List<String> questionIds) {
        // Same lookup as getParentQuestionIds, but against QZ_MEMBER_QUESTION, the table that
        // saveMemberQuestion and syncQuestion fill.
        List<String> parentIds = new ArrayList<String>();
        String[] fields = new String[]{"parentID"};
        String[] args = new String[1];
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        for (String questionID : questionIds) {
            args[0] = questionID;
            Cursor cursor = database.query("QZ_MEMBER_QUESTION", fields,
                    "questionID = ? and parentID <> 0", args, null, null, null);
            if (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (!parentIds.contains(id)) {
                    parentIds.add(id);
                }
            }
            cursor.close();
        }
        return parentIds;
    }

    /**
     * 获取所有父题的子题ID
     *
     * @param parentIds 所有父题的ID
     * @return 所有子题的ID
     */
    public List<String> getChildQuestionIds(List<String> parentIds) {
        List<String> questionIds = new ArrayList<String>();
        String[] fields = new String[]{"questionID"};
        String[] args = new String[1];
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        for (String parentId : parentIds) {
            args[0] = parentId;
            // Children of each parent are ordered by sequence, and the parents keep the order they
            // were given in. Nothing is de-duplicated, so a parent listed twice yields its
            // children twice. No try/catch is present.
            Cursor cursor = database.query("QZ_QUESTION", fields,
                    "parentID = ?", args, null, null, "sequence");
            while (cursor.moveToNext()) {
                questionIds.add(cursor.getString(0));
            }
            cursor.close();
        }
        return questionIds;
    }

    /**
     * 获取题的父题ID
     *
     * @param questionId 题ID
     * @return 父题ID，查不到时返回空
     */
    public String getParentId(String questionId) {
        // Starts as "", so an unknown question or a failed query both return the empty string.
        String parentId = "";
        String[] fields = new String[]{"parentID"};
        String[] args = new String[]{questionId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.query("QZ_QUESTION", fields, "questionID = ?",
                    args, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return parentId;
        }
        if (cursor.moveToNext()) {
            parentId = cursor.getString(0);
        }
        cursor.close();
        return parentId;
    }

    /**
     * 获取题的父题ID
     *
     * @param questionId 题ID
     * @return 父题ID，查不到时返回空
     */
    public String getMemberParentId(String questionId) {
        // Same as getParentId, but read from QZ_MEMBER_QUESTION.
        String parentId = "";
        String[] fields = new String[]{"parentID"};
        String[] args = new String[]{questionId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.query("QZ_MEMBER_QUESTION", fields,
                    "questionID = ?", args, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return parentId;
        }
        if (cursor.moveToNext()) {
            parentId = cursor.getString(0);
        }
        cursor.close();
        return parentId;
    }

    /**
     * 更新用户答案
     *
     * @param questionId 题ID
     * @param userAnswer 用户答案
     */
    public void updateUserAnswer(String questionId, String userAnswer) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            // Only an existing row whose uid equals the signed-in user from AppSettings is
            // changed. Nothing is inserted, so a question never saved under that uid keeps no
            // answer.
            String sql = "update qz_question set user_answer = ? where questionID = ? and uid = ?";
            String[] args = new String[]{userAnswer, questionId, AppSettings.getInstance().getUid()};
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item is written on its own, with no surrounding transaction. saveMistake catches its
     * own errors, so one failing item does not stop the rest.
     */
    public void saveMistakes(List<ExamItem> items) {
        for (ExamItem item : items) {
            saveMistake(item);
        }
    }

    private void saveMistake(ExamItem item) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            // 插入用户答案
            ContentValues values = new ContentValues();
            values.put("questionID", item.itemId);
            // ExamItem fields are stored crosswise: analysisContent into chapterID,
            // questionContent into bookID, chapterId into chapterName and paperId into
            // sectionName. getQuestionLocation and getUserRecords read these columns by name.
            values.put("chapterID", item.analysisContent);
            values.put("userID", AppSettings.getInstance().getUid());
            values.put("createTime", DateUtil.formatDate(new Date()));
            values.put("bookID", item.questionContent);
            values.put("chapterName", item.chapterId);
            values.put("sectionID", item.sectionId);
            values.put("sectionName", item.paperId);
            // uploaded is a boolean here, and ContentValues binds it as 1 or 0. fillRecordInfo
            // reads isRecycle == 1 back into uploaded, so that field carries the recycle flag in
            // both directions.
            values.put("isRecycle", item.uploaded);
            // An isUpload of 0 marks the row as pending, which is what getUserRecords selects.
            values.put("isUpload", 0);
            values.put("user_answer", item.selectedAnswer);
            String table = "qz_member_mis_ques";
            // The key is question, chapter and user. Saving the same mistake again refreshes
            // createTime and user_answer instead of adding a second row.
            String selection = "questionID= ? and chapterID = ? and userid = ?";
            String[] selectionArgs = new String[]{item.itemId,
                    item.analysisContent, AppSettings.getInstance().getUid()};
            if (database.update(table, values, selection, selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取作业上的所有题
     *
     * @param paperId 试卷或作业ID
     * @param userId  用户ID
     * @return 所有题的ID
     */
    public List<String> getQuestionIdsByPaperAndUser(String paperId,
                                                     String userId) {
        List<String> questionIds = new ArrayList<String>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String[] fields = new String[]{"questionID"};
            String[] args = new String[]{paperId, userId};
            // No ORDER BY is given, so ID order follows SQLite's row order. An error part-way
            // through leaves the IDs read so far in the result.
            Cursor cursor = database.query("qz_question", fields,
                    "paperid = ? and uid = ?", args, null, null, null);
            while (cursor.moveToNext()) {
                questionIds.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionIds;
    }

    /**
     * 取出我的记录中未上传的记录
     *
     * @param userId          用户ID
     * @param recordTableType 表类型：1 错题，2 收藏
     * @return 未上传的记录，出错时返回null
     */
    public List<MyQuestionBean> getUserRecords(String userId, int recordTableType) {
        List<MyQuestionBean> records = new ArrayList<MyQuestionBean>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            // Only 1 and 2 pick a table. Any other value leaves tableName null, so callers should
            // pass one of the two.
            if (recordTableType == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordTableType == 2) {
                tableName = "qz_member_fav_ques";
            }
            // A row counts as not uploaded when isUpload is 0 or NULL. Rows written by saveMistake
            // and saveFavorite start at 0 and so are picked up here.
            String[] args = new String[]{userId, "0"};
            Cursor cursor = database
                    .query(tableName, null,
                            "userid = ? and (isUpload = ? or isUpload is NULL)",
                            args, null, null, null);
            while (cursor.moveToNext()) {
                MyQuestionBean record = new MyQuestionBean();
                record.setQuestionId(cursor.getString(cursor
                        .getColumnIndex("questionID")));
                record.setChapterId(cursor.getString(cursor
                        .getColumnIndex("chapterID")));
                record.setUserId(cursor.getString(cursor
                        .getColumnIndex("userID")));
                record.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createTime")));
                record.setBookId(cursor.getString(cursor
                        .getColumnIndex("bookID")));
                record.setChapterName(cursor.getString(cursor
                        .getColumnIndex("chapterName")));
                record.setSectionId(cursor.getString(cursor
                        .getColumnIndex("sectionID")));
                record.setSectionName(cursor.getString(cursor
                        .getColumnIndex("sectionName")));
                record.setIsRecycle(cursor.getInt(cursor
                        .getColumnIndex("isRecycle")));
                record.setIsUpload(cursor.getInt(cursor
                        .getColumnIndex("isUpload")));
                record.setUserAnswer(cursor.getString(cursor.getColumnIndex("user_answer")));
                records.add(record);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null, not an empty list, signals a failure, so callers must handle both results
            // separately.
            records = null;
        }
        return records;
    }

    /**
     * 存储用户记录，已存在的记录会被更新
     *
     * @param records         用户记录
     * @param recordTableType 表类型：1 错题，2 收藏
     */
    public void saveUserRecords(List<MyQuestionBean> records,
                                int recordTableType) throws Exception {
        // Stops at the first exception, because saveUserRecord does not catch. Records saved
        // before it stay written.
        for (MyQuestionBean record : records) {
            saveUserRecord(record, recordTableType);
        }
    }

    private void saveUserRecord(MyQuestionBean per, int recordTableType) throws Exception {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        // A type other than 1 or 2 leaves the table name null for the update and insert below.
        String recordTableName = null;
        if (recordTableType == 1) {
            recordTableName = "qz_member_mis_ques";
        } else if (recordTableType == 2) {
            recordTableName = "qz_member_fav_ques";
        }
        ContentValues values = new ContentValues();
        values.put("questionID", per.getQuestionId());
        values.put("chapterID", per.getChapterId());
        // userID comes from AppSettings, not from the record, so every record is filed under the
        // signed-in user. user_answer is not written, so an update keeps the stored answer.
        values.put("userID", AppSettings.getInstance().getUid());
        values.put("createTime", per.getCreateTime());
        values.put("bookID", per.getBookId());
        values.put("chapterName", per.getChapterName());
        values.put("sectionID", per.getSectionId());
        values.put("sectionName", per.getSectionName());
        values.put("isRecycle", per.getIsRecycle());
        values.put("isUpload", per.getIsUpload());
        String selection = "questionID= ? and chapterID = ? and userid = ?";
        String[] selectionArgs = new String[]{per.getQuestionId(),
                per.getChapterId(), AppSettings.getInstance().getUid()};
        if (database.update(recordTableName, values, selection, selectionArgs) <= 0) {
            // 更新失败，插入数据
            database.insert(recordTableName, null, values);
        }
    }

    /**
     * 获取一页试题
     *
     * @param userId      用户ID
     * @param startId     起始位置（偏移量）
     * @param fetchCount  结束位置，查询数量为 fetchCount - startId + 1
     * @param type        记录类型：1 错题，2 收藏，0 全部
     * @param recycleFlag 1 只查回收站中的题，0 只查不在回收站中的题
     * @return 试题列表
     */
    public List<ExamItem> getQuestionsPage(String userId, int startId,
                                           int fetchCount, int type, int recycleFlag) {
        // Runs in two stages: getQuestionIdsPage picks the IDs for the page, then
        // ExamQuestionLoader builds the items using the context from setContext. Example: startId
        // 0 and fetchCount 9 ask for 10 IDs from offset 0. A failed ID query hands null to the
        // loader.
        List<String> questionIds = getQuestionIdsPage(userId, startId,
                fetchCount, type, recycleFlag);
        return ExamQuestionLoader.loadExamItemsWithWeight(context,
                questionIds, userId, type);
    }

    /**
     * 获取一页试题的题ID，按创建时间倒序
     *
     * @param userId      用户ID
     * @param startId     起始位置（偏移量）
     * @param fetchCount  结束位置，查询数量为 fetchCount - startId + 1
     * @param type        记录类型：1 错题，2 收藏，0 全部
     * @param recycleFlag 1 只查回收站中的题，0 只查不在回收站中的题
     * @return 题ID列表，出错时返回null
     */
    private List<String> getQuestionIdsPage(String userId, int startId,
                                            int fetchCount, int type, int recycleFlag) {
        List<String> records = new ArrayList<String>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String selection = "";
            // The end position is inclusive. Example: startId 20 and fetchCount 39 give a limit of
            // 20, read from offset 20.
            int limit = fetchCount - startId + 1;
            // For type 1 or 2 the ORDER BY and LIMIT sit inside selection. For type 0 they are
            // appended after the UNION below, so they apply to the merged rows. recycleFlag must
            // be 0 or 1, since any other value leaves selection empty.
            if (recycleFlag == 1) {
                selection = type != 0 ? "isRecycle = 1 order by createTime desc limit ? offset ?"
                        : "isRecycle = 1";
            } else if (recycleFlag == 0) {
                // A NULL isRecycle counts as not recycled, so rows without a flag still appear in
                // the normal list.
                selection = type != 0 ? "(isRecycle = 0 or isRecycle is NULL) order by createTime desc limit ? offset ?"
                        : "(isRecycle = 0 or isRecycle is NULL)";
            }
            String fromSql = null;
            if (type == 1) {
                fromSql = "qz_member_mis_ques";
            } else if (type == 2) {
                fromSql = "qz_member_fav_ques";
            } else if (type == 0) {
                // For type 0 the final statement reads: select * from qz_member_mis_ques where
                // userID = ? and FILTER union all select * from qz_member_fav_ques where userID =
                // ? and FILTER order by createTime desc limit ? offset ?. select * under UNION ALL
                // requires both tables to have the same column count. A question that is both a
                // mistake and a favorite appears twice.
                fromSql = "qz_member_mis_ques where userID = ?"
                        + " and " + selection
                        + " union all select * from qz_member_fav_ques";
            }
            String rawQuery = type != 0 ? "select * from " + fromSql
                    + " where userID = ? and " + selection : "select "
                    + "*" + " from " + fromSql
                    + " where userID = ? and " + selection
                    + " order by createTime desc limit ? offset ?";
            // 全部记录时，合并查询的两部分各需要一个用户ID参数
            String[] args = type == 0
                    ? new String[]{userId, userId, limit + "", startId + ""}
                    : new String[]{userId, limit + "", startId + ""};
            Cursor cursor = database.rawQuery(rawQuery, args);
            while (cursor.moveToNext()) {
                // The column is found by name because select * returns every column of the table.
                records.add(cursor.getString(cursor.getColumnIndex("questionID")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null signals a failure, and getQuestionsPage passes it on to ExamQuestionLoader
            // unchanged.
            records = null;
        }
        return records;
    }

    /**
     * item.difficulty is the starting table type. The loop tries that table, then the next, until
     * a row is found or type passes 2. Example: difficulty 1 with no mistake row moves to 2. With
     * no favorite row either it moves to 3, where tableName is null and the type > 2 test breaks.
     * Difficulty 0 starts with a null table and steps to 1 first.
     */
    public void fillRecordInfo(String userId, ExamItem item) {
        int type = item.difficulty;
        // index is the loop flag. It becomes 0 only after a row has been copied into the item.
        int index = 1;
        while (index != 0) {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            try {
                String tableName = null;
                if (type == 1) {
                    tableName = "qz_member_mis_ques";
                } else if (type == 2) {
                    tableName = "qz_member_fav_ques";
                }
                String[] fields = new String[]{"createTime", "isRecycle"};
                String[] args = new String[]{userId, item.itemId};
                if (tableName != null) {
                    Cursor cursor = database.query(
                            tableName,
                            fields,
                            "userID = ? and questionID = ?",
                            args,
                            null,
                            null,
                            null);
                    if (cursor.moveToNext()) {
                        String createTime = cursor.getString(0);
                        int isRecycle = cursor.getInt(cursor
                                .getColumnIndex("isRecycle"));
                        // Cuts the text at the last ':', so a time written as hh:mm:ss ends up as
                        // hh:mm. A createTime with no ':' makes substring throw, and the catch
                        // then ends the loop.
                        item.ebookId = createTime.substring(0,
                                createTime.lastIndexOf(":"));
                        // The recycle state goes into item.uploaded, the field that saveMistake
                        // and saveFavorite write into isRecycle.
                        item.uploaded = isRecycle == 1;
                        index = 0;
                    } else {
                        type++;
                    }
                    cursor.close();
                } else {
                    // 两张表都已查过
                    if (type > 2) {
                        break;
                    }
                    type++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 判断题是否已经回收，只判断指定表
     *
     * @param questionId 题ID
     * @param userId     用户ID
     * @param type       表类型：1 错题，2 收藏
     * @return true 已经被回收 false 没有被回收
     */
    public boolean isRecycled(String questionId, String userId, int type) {
        boolean answer = false;
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            int isRecycle = 0;
            String tableName = null;
            if (type == 1) {
                tableName = "qz_member_mis_ques";
            } else if (type == 2) {
                tableName = "qz_member_fav_ques";
            }
            String[] fields = new String[]{"isRecycle"};
            String[] args = new String[]{userId, questionId};
            Cursor cursor = database
                    .query(tableName, fields,
                            "userID = ? and questionID = ?", args, null, null,
                            null);
            // A missing row leaves isRecycle at 0, so an unknown question counts as not recycled.
            // type is expected to be 1 or 2.
            if (cursor.moveToNext()) {
                isRecycle = cursor.getInt(0);
            }
            cursor.close();
            answer = isRecycle == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answer;
    }

    public void saveFavorites(List<ExamItem> items) {
        for (ExamItem item : items) {
            saveFavorite(item);
        }
    }

    /**
     * Writes the same columns, with the same crossed ExamItem mapping and the same key, as
     * saveMistake, but into qz_member_fav_ques.
     */
    private void saveFavorite(ExamItem item) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            // 插入用户答案
            ContentValues values = new ContentValues();
            values.put("questionID", item.itemId);
            values.put("chapterID", item.analysisContent);
            values.put("userID", AppSettings.getInstance().getUid());
            values.put("createTime", DateUtil.formatDate(new Date()));
            values.put("bookID", item.questionContent);
            values.put("chapterName", item.chapterId);
            values.put("sectionID", item.sectionId);
            values.put("sectionName", item.paperId);
            values.put("isRecycle", item.uploaded);
            values.put("isUpload", 0);
            values.put("user_answer", item.selectedAnswer);
            String table = "qz_member_fav_ques";
            String selection = "questionID= ? and chapterID = ? and userid = ?";
            String[] selectionArgs = new String[]{item.itemId,
                    item.analysisContent, AppSettings.getInstance().getUid()};
            if (database.update(table, values, selection, selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int countRecords(int type, String userId, int recycleMode) {
        int count = 0;
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (type == 1) {
                tableName = "qz_member_mis_ques";
            } else if (type == 2) {
                tableName = "qz_member_fav_ques";
            }
            String[] columns = new String[]{"count(*)"};
            String selection = null;
            // 'isRecycle <> 1' is not true for NULL, so mode 0 skips rows without a flag, whereas
            // getQuestionIdsPage and the page methods treat NULL as not recycled. recycleMode must
            // be 0 or 1, because selection is set only for those values while the user ID is
            // always bound.
            if (recycleMode == 1) {
                selection = "userID = ? and isRecycle = 1";
            } else if (recycleMode == 0) {
                selection = "userID = ? and isRecycle <> 1";
            }
            String[] args = new String[]{userId};
            Cursor cursor = database.query(tableName, columns, selection, args,
                    null, null, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询记录在书本、章节、小节中的位置
     */
    public Map<String, String> getQuestionLocation(String userId,
                                                   String questionId) {
        // Keys used are ebookID, sectionID, sectionName, chapterID and chapterName. An empty map
        // means the question was found in none of the three tables, or the lookup failed.
        Map<String, String> map = new HashMap<String, String>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }

        try {
            String[] columns = new String[]{"chapterID", "chapterName",
                    "sectionID", "sectionName", "bookID"};
            // The same user and question pair is bound in all three lookups. In qz_question it is
            // compared against uid instead of userID.
            String[] paraValues = new String[]{userId, questionId};
            // 查错题本
            Cursor cursor = database
                    .query("qz_member_mis_ques", columns,
                            "userID = ? and questionID = ?", paraValues, null,
                            null, null);
            // Only the first mistake row is read. If the question has rows under several chapters,
            // the first one SQLite returns wins.
            if (cursor.moveToNext()) {
                map.put("ebookID",
                        cursor.getString(cursor.getColumnIndex("bookID")));
                map.put("sectionID",
                        cursor.getString(cursor.getColumnIndex("sectionID")));
                map.put("sectionName",
                        cursor.getString(cursor.getColumnIndex("sectionName")));
                map.put("chapterID",
                        cursor.getString(cursor.getColumnIndex("chapterID")));
                map.put("chapterName",
                        cursor.getString(cursor.getColumnIndex("chapterName")));
            }
            cursor.close();
            // 查收藏夹
            if (map.isEmpty()) {
                // isEmpty is the fall-through test. A matched row puts its keys in the map even
                // when their values are null, so any match stops the search.
                cursor = database.query("qz_member_fav_ques", columns,
                        "userID = ? and questionID = ?", paraValues, null, null,
                        null);
                if (cursor.moveToNext()) {
                    map.put("ebookID", cursor.getString(cursor
                            .getColumnIndex("bookID")));
                    map.put("sectionID", cursor.getString(cursor
                            .getColumnIndex("sectionID")));
                    map.put("sectionName", cursor.getString(cursor
                            .getColumnIndex("sectionName")));
                    map.put("chapterID", cursor.getString(cursor
                            .getColumnIndex("chapterID")));
                    map.put("chapterName", cursor.getString(cursor
                            .getColumnIndex("chapterName")));
                }
                cursor.close();
            }

            // 查普通习题
            if (map.isEmpty()) {
                // qz_question has no name columns here, so this last fallback fills only ebookID,
                // sectionID and chapterID.
                String[] columns2 = new String[]{"sectionID", "chapterid",
                        "ebookid"};
                cursor = database.query("qz_question", columns2,
                        "uid = ? and questionID = ?", paraValues, null, null,
                        null);
                if (cursor.moveToNext()) {
                    map.put("ebookID", cursor.getString(cursor
                            .getColumnIndex("ebookid")));
                    map.put("sectionID", cursor.getString(cursor
                            .getColumnIndex("sectionID")));
                    map.put("chapterID", cursor.getString(cursor
                            .getColumnIndex("chapterid")));
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void deleteRecord(int type, String userId, String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (type == 1) {
                tableName = "qz_member_mis_ques";
            } else if (type == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // Any type other than 1 or 2 deletes the pair from both record tables and returns
                // early.
                String[] args = new String[]{userId, questionId};
                database.delete("qz_member_mis_ques",
                        "userID = ? and questionID = ?", args);
                database.delete("qz_member_fav_ques",
                        "userID = ? and questionID = ?", args);
                return;
            }
            String[] args = new String[]{userId, questionId};
            database.delete(tableName, "userID = ? and questionID = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveUpdateTime(String userId, Date date) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        String tableName = "QZ_MEMBER_UPDATE_TIME";
        // The timestamp is formatted with the default locale and time zone. There is no try/catch,
        // so a database error reaches the caller.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(date);
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        values.put("updateTime", dateTime);
        String whereClause = "uid = ?";
        String[] args = new String[]{userId};
        // There is one row per uid: the update replaces updateTime, and only a uid with no row
        // gets an insert.
        if (database.update(tableName, values, whereClause, args) <= 0) {
            // 更新失败，插入数据
            database.insert(tableName, null, values);
        }
    }

    /**
     * Same column mapping and update-then-insert as saveQuestion, but against qz_member_question.
     * With identical mappings, getMemberQuestion reads the row back the same way loadQuestion
     * reads qz_question.
     */
    public void saveMemberQuestion(PaperInfo question) {
        String table = "qz_member_question";
        String whereClause = "questionid= ?";
        String[] whereArgs = new String[]{question.getItemId() + ""};

        ContentValues values = new ContentValues();
        values.put("quesTypeID", question.getType());

        values.put("createTime", question.getMark());
        values.put("limitMinute", question.getDifficulty());
        values.put("lecture", question.getFullText());
        values.put("status", question.getSectionName());
        values.put("questionid", question.getItemId());
        values.put("answer", question.getExplain());
        values.put("score", question.getScore());
        values.put("splitScore", question.getParentId());

        values.put("creator", question.getChapterName());
        values.put("content", question.getContent());
        values.put("modifyStatus", question.getSequence());
        values.put("parentID", question.getAnswer());
        values.put("quesViewType", question.getTitle());

        values.put("optNum", question.getTypeName());
        values.put("paperid", question.getOption());
        values.put("chapterid", question.getSectionId());
        values.put("ebookid", question.getChapterId());
        values.put("analysis", question.getHint());

        values.put("sequence", question.getDescription());
        values.put("sectionid", question.getEbookId());
        values.put("user_answer", question.getAnswerKey());
        values.put("uid", question.getPaperId());

        try {
            if (!database.isOpen())
                database = DbManager.getInstance().getDatabase();
            if (database.update(table, values, whereClause, whereArgs) <= 0) {
                // 更新失败，插入数据
                database.insert(table, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the question from qz_member_question, or from qz_question when it is not there.
     */
    public PaperInfo queryQuestion(String questionId) {
        PaperInfo question = getMemberQuestion(questionId);
        // The fallback also runs when getMemberQuestion failed, since both a missing row and an
        // error come back as null.
        if (question == null) {
            question = loadQuestion(questionId);
        }
        return question;
    }

    public PaperInfo getMemberQuestion(String questionId) {
        PaperInfo question = null;
        // 读取题目
        String rawQuery = "select "
                + "questionid," // 0 题ID
                + "content," // 1 题干
                + "answer," // 2 答案
                + "analysis," // 3 解析
                + "quesTypeID," // 4 题类型
                + "parentID," // 5 父题ID
                + "quesviewtype," // 6 作答视图类型
                + "limitminute," // 7 限时
                + "score" // 8 分数
                + " from qz_member_question where questionID = ?";
        String[] args = new String[]{questionId};
        Cursor cursor;
        try {
            if (!database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery(rawQuery, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Same positional mapping as loadQuestion, so both sources yield PaperInfo objects filled
        // the same way.
        if (cursor.moveToNext()) {
            question = new PaperInfo();
            question.setItemId(cursor.getString(0));
            question.setContent(cursor.getString(1));
            question.setExplain(cursor.getString(2));
            question.setHint(cursor.getString(3));
            question.setType(cursor.getInt(4));
            question.setAnswer(cursor.getString(5));
            question.setTitle(cursor.getString(6));
            question.setDifficulty(cursor.getString(7));
            question.setScore(cursor.getFloat(8));
        }
        cursor.close();

        // 读取选项
        if (question != null) {
            // Options come from the shared qz_question_option table, the same one loadQuestion
            // reads. This query sits outside the try, so its errors reach the caller.
            rawQuery = "select "
                    + "questionid," // 0 题ID
                    + "quesOption," // 1 选项内容
                    + "quesValue" // 2 选项值
                    + " from qz_question_option where questionId = ?"
                    + " order by sequence Asc";
            cursor = database.rawQuery(rawQuery, args);
            List<QuestionRef> options = new ArrayList<QuestionRef>();
            while (cursor.moveToNext()) {
                QuestionRef option = new QuestionRef();
                option.setOptionValue(cursor.getString(0));
                option.setSectionId(cursor.getString(1));
                option.setQuestionId(cursor.getString(2));
                options.add(option);
            }
            question.setQuestions(options);
            cursor.close();
        }

        return question;
    }

    /**
     * Each saveErrorRecord call inserts, so every saved wrong answer adds a history row instead of
     * replacing one.
     */
    public void saveErrorRecords(List<ExamItem> items) {
        for (ExamItem item : items) {
            saveErrorRecord(item);
        }
    }

    private void saveErrorRecord(ExamItem item) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("uid", AppSettings.getInstance().getUid());
            values.put("questionID", item.itemId);
            values.put("user_answer", item.selectedAnswer);
            // The yyyy-MM-dd HH:mm:ss text is zero-padded and runs from the largest unit down, so
            // sorting it as text, as getErrorRecords does, is also chronological.
            values.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()));
            // Same crossed mapping as saveMistake: questionContent into ebookID, analysisContent
            // into chapterID, chapterId into chapterName and paperId into sectionName.
            values.put("ebookID", item.questionContent);
            values.put("sectionID", item.sectionId);
            values.put("sectionName", item.paperId);
            values.put("chapterID", item.analysisContent);
            values.put("chapterName", item.chapterId);
            // A plain insert with no lookup. createTime has one-second resolution, so two saves
            // within the same second produce rows with equal times.
            database.insert("QZ_MEMBER_ERROR_RECORD", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把题重新写入qz_member_question
     */
    public void syncQuestions(List<ExamItem> items) {
        // Items are processed one at a time. Each item causes several reads from qz_question and
        // up to two upserts into qz_member_question.
        for (ExamItem item : items) {
            syncQuestion(item);
        }
    }

    /**
     * 把题及其父题写入qz_member_question
     */
    private void syncQuestion(ExamItem item) {
        // Saves the question, then the question loaded for the item that rebuildQuestion returns.
        // Both loads are null-checked.
        PaperInfo paperInfo = loadQuestion(item.itemId);
        // A question missing from qz_question is skipped without any error.
        if (paperInfo != null) {
            saveMemberQuestion(paperInfo);
        }
        // rebuildQuestion itself calls getParentId and loadQuestion before it constructs the new
        // item, so more reads happen before the second save.
        item = rebuildQuestion(item);
        paperInfo = loadQuestion(item.itemId);
        if (paperInfo != null) {
            saveMemberQuestion(paperInfo);
        }
    }

    public List<HashMap<String, String>> getErrorRecords(String questionId, String uid) {
        List<HashMap<String, String>> errList = new ArrayList<HashMap<String, String>>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String[] columns = new String[]{"user_answer", "createTime"};
            String[] args = new String[]{questionId, uid};
            // Each map has the keys user_answer and createTime, newest first. An error returns the
            // rows read up to that point.
            Cursor cursor = database.query("qz_member_error_record",
                    columns, "questionID = ? and uid = ?", args, null, null,
                    "createTime desc");
            HashMap<String, String> map = null;
            while (cursor.moveToNext()) {
                map = new HashMap<String, String>();
                map.put("user_answer", cursor.getString(cursor
                        .getColumnIndex("user_answer")));
                map.put("createTime", cursor.getString(cursor
                        .getColumnIndex("createTime")));
                errList.add(map);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errList;
    }

    /**
     * Deletes the error record of one question for the user; message 1 goes to handler.
     */
    public void deleteQuestion(Handler handler, String questionId, String uid) {
        // Only reorders the arguments for deleteErrorRecords.
        deleteErrorRecords(questionId, uid, handler);
    }

    public void deleteErrorRecords(String questionId, String uid, Handler handler) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String[] args = new String[]{questionId, uid};
            // Removes every history row for the question and user, not just the latest one.
            database.delete("qz_member_error_record",
                    "questionID = ? and uid = ?", args);
            // The message is sent only after the delete has returned, so a failed delete sends
            // nothing. A null handler throws after the rows are already gone, and the catch only
            // prints it.
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are flagged with isRecycle = 1, not removed, so getRecycledQuestionIds and the
     * recycleMode 1 queries still find them. A recordType other than 1 or 2 flags both tables.
     */
    public void markRecycled(int recordType, String userId, String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (recordType == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordType == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // 两张表都标记为回收
                String sql = "update " + "qz_member_mis_ques"
                        + " set isRecycle = 1 where questionID = ? and userID = ?";
                String[] args = new String[]{questionId, userId};
                database.execSQL(sql, args);
                sql = "update " + "qz_member_fav_ques"
                        + " set isRecycle = 1 where questionID = ? and userID = ?";
                args = new String[]{questionId, userId};
                database.execSQL(sql, args);
                return;
            }

            String sql = "update " + tableName
                    + " set isRecycle = 1 where questionID = ? and userID = ?";
            String[] args = new String[]{questionId, userId};
            database.execSQL(sql, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getRecycledQuestionIds(int type, String userId) {
        List<String> recycledIds = new ArrayList<String>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (type == 1) {
                tableName = "qz_member_mis_ques";
            } else if (type == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // For types other than 1 and 2, mistake IDs come first and favorite IDs follow. A
                // question recycled in both tables appears twice, and no ORDER BY is given.
                String[] columns = new String[]{"questionID"};
                String where = "userID = ? and isRecycle = 1";
                String[] args = new String[]{userId};
                Cursor cursor = database.query("qz_member_mis_ques",
                        columns, where, args, null, null, null);
                while (cursor.moveToNext()) {
                    recycledIds.add(cursor.getString(0));
                }
                cursor.close();
                cursor = database.query("qz_member_fav_ques",
                        columns, where, args, null, null, null);
                while (cursor.moveToNext()) {
                    recycledIds.add(cursor.getString(0));
                }
                cursor.close();
                return recycledIds;
            }
            String[] columns = new String[]{"questionID"};
            String where = "userID = ? and isRecycle = 1";
            String[] args = new String[]{userId};
            Cursor cursor = database.query(tableName, columns, where, args,
                    null, null, null);
            while (cursor.moveToNext()) {
                recycledIds.add(cursor.getString(0));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return recycledIds;
    }

    /**
     * Sets isRecycle to 0, not NULL. A type other than 1 or 2 restores the row in both tables.
     */
    public void restoreRecord(int type, String userId, String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (type == 1) {
                tableName = "qz_member_mis_ques";
            } else if (type == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // 两张表都恢复
                String sql = "update " + "qz_member_mis_ques"
                        + " set isRecycle = 0 where questionID = ? and userID = ?";
                // This args array is reused for the second update, since both statements bind
                // questionId then userId.
                String[] args = new String[]{questionId, userId};
                database.execSQL(sql, args);
                sql = "update " + "qz_member_fav_ques"
                        + " set isRecycle = 0 where questionID = ? and userID = ?";
                database.execSQL(sql, args);
                return;
            }

            String sql = "update " + tableName
                    + " set isRecycle = 0 where questionID = ? and userID = ?";
            String[] args = new String[]{questionId, userId};
            database.execSQL(sql, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 统计某个用户最新创建时间的未回收错题数量
    public int countMistakesOnLatestDay(String userId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        String columns[] = null;
        String selection = null;
        String selectionArgs[] = null;
        Cursor cursor;
        int count = 0;
        try {
            // 获取错题表中最后一个错题的时间
            columns = new String[]{"createTime"};
            // 'isRecycle <> 1' leaves out recycled rows and also rows whose flag is NULL.
            selection = "userID = ? and isRecycle <> 1";
            selectionArgs = new String[]{userId};
            cursor = database.query("qz_member_mis_ques", columns, selection,
                    selectionArgs, null, null, "createTime desc");
            String latestDate = null;
            // Rows are sorted by createTime descending, so the first row holds the greatest
            // createTime text.
            if (cursor.moveToFirst()) {
                latestDate = cursor.getString(0);
            }
            cursor.close();
            // 统计最后一个错题时间里新增错题的数量
            if (latestDate != null) {
                columns = new String[]{"count(*)"};
                // Equality compares the whole createTime string. If the stored text includes a
                // time of day, only mistakes saved at exactly that time are counted. Example: two
                // rows at t1 and one at an earlier t0 give 2.
                selection = "createTime = ? and userID = ? and isRecycle <> 1";
                selectionArgs = new String[]{latestDate, userId};
                cursor = database.query("qz_member_mis_ques", columns,
                        selection, selectionArgs, null, null, null);
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    // 统计某个用户在收藏表中最新一条记录同一时间的未回收收藏数量
    public int countFavoritesOnLatestDay(String userId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        String columns[] = null;
        String selection = null;
        String selectionArgs[] = null;
        Cursor cursor;
        int count = 0;
        try {
            // 按创建时间倒序取该用户最后一条收藏的时间
            columns = new String[]{"createTime"};
            // The latest time is taken over all favorites, recycled ones included, while the count
            // below skips recycled and NULL-flag rows. If the newest favorite is recycled, the
            // result can be 0 even when other favorites exist.
            cursor = database.query("qz_member_fav_ques", columns, "userID = ?",
                    new String[]{userId}, null, null, "createTime desc");
            String latestDate = null;
            if (cursor.moveToFirst()) {
                latestDate = cursor.getString(0);
            }
            cursor.close();
            // 统计该时间的收藏数量
            columns = new String[]{"count(*)"};
            selection = "createTime = ? and userID = ? and isRecycle <> 1";
            selectionArgs = new String[]{latestDate, userId};
            cursor = database.query("qz_member_fav_ques", columns, selection,
                    selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public String getLatestMistakeTime(String userId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        // Stays "" when the user has no unrecycled mistake or the query fails. getMistakeQuestions
        // binds whatever is returned as the createTime to match.
        String result = "";
        try {
            String[] columns = new String[]{"createTime"};
            String selection = "userID = ? and isRecycle <> 1";
            String[] selectionArgs = new String[]{userId};
            Cursor cursor = database.query("qz_member_mis_ques", columns,
                    selection, selectionArgs, null, null, "createTime desc");
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<ExamItem> getMistakeQuestions(String userId) {
        ArrayList<ExamItem> firstTimeQuestions = new ArrayList<ExamItem>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        // Loads the mistakes that share the newest createTime. This method finds the time,
        // getMistakeQuestionIds collects the matching IDs, and ExamQuestionLoader builds items
        // with record type 1.
        String latestDate = getLatestMistakeTime(userId);
        try {
            ArrayList<String> questionIds = getMistakeQuestionIds(userId,
                    latestDate);
            // The cast needs the loader to return an ArrayList. If the cast or the load throws,
            // the empty list created at the start is returned.
            firstTimeQuestions = (ArrayList<ExamItem>) ExamQuestionLoader.loadExamItemsWithWeight(context,
                    questionIds, userId, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstTimeQuestions;
    }

    private ArrayList<String> getMistakeQuestionIds(String userId, String latestDate) {
        ArrayList<String> questionIds = new ArrayList<String>();
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String[] columns = new String[]{"questionID"};
            // Uses the same filter as the count query in countMistakesOnLatestDay, so the list
            // size equals that count when no rows change in between.
            String selection = "userID = ? and createTime = ? and isRecycle <> 1";
            String[] selectionArgs = new String[]{userId, latestDate};
            Cursor cursor = database.query("qz_member_mis_ques", columns,
                    selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                questionIds.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionIds;
    }

    /**
     * Resets isDelete, a column that no other method in this class reads or writes. A recordType
     * other than 1 or 2 clears the flag in both tables.
     */
    public void clearDeleteFlag(int recordType, String userId, String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (recordType == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordType == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // 两张表都清除删除标记
                String sql = "update " + "qz_member_mis_ques"
                        + " set isDelete = 0 where questionID = ? and userID = ?";
                String[] args = new String[]{questionId, userId};
                database.execSQL(sql, args);
                sql = "update " + "qz_member_fav_ques"
                        + " set isDelete = 0 where questionID = ? and userID = ?";
                database.execSQL(sql, args);
                return;
            }

            String sql = "update " + tableName
                    + " set isDelete = 0 where questionID = ? and userID = ?";
            String[] args = new String[]{questionId, userId};
            database.execSQL(sql, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same updates as restoreRecord: isRecycle becomes 0 in one table, or in both when
     * recordType is neither 1 nor 2.
     */
    public void restoreRecordInAllTables(int recordType, String userId,
                                         String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        try {
            String tableName = null;
            if (recordType == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordType == 2) {
                tableName = "qz_member_fav_ques";
            } else {
                // 两张表都恢复
                String sql = "update " + "qz_member_mis_ques"
                        + " set isRecycle = 0 where questionID = ? and userID = ?";
                String[] args = new String[]{questionId, userId};
                database.execSQL(sql, args);
                sql = "update " + "qz_member_fav_ques"
                        + " set isRecycle = 0 where questionID = ? and userID = ?";
                database.execSQL(sql, args);
                return;
            }

            String sql = "update " + tableName
                    + " set isRecycle = 0 where questionID = ? and userID = ?";
            String[] args = new String[]{questionId, userId};
            database.execSQL(sql, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMemberAnswer(String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        String answer = "";
        try {
            String[] columns = new String[]{"user_answer"};
            // Filtered on question ID only, not on user. When several member rows exist for one
            // question, the first one returned wins, and "" is returned when there is none.
            String selection = "questionID = ?";
            String[] selectionArgs = new String[]{questionId};
            Cursor cursor = database.query("qz_member_question", columns,
                    selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                answer = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }

    public boolean hasMistake(String userId, String questionId) {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        boolean isMistake = false;
        try {
            String[] columns = new String[]{"questionID"};
            String selection = "userID = ? and questionID = ?";
            String[] selectionArgs = new String[]{userId, questionId};
            Cursor cursor = database.query("qz_member_mis_ques", columns,
                    selection, selectionArgs, null, null, null);
            // moveToFirst is true when at least one row exists, recycled rows included.
            isMistake = cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMistake;
    }

    /**
     * 根据子题获取子题显示的父题
     *
     * @param item 子题
     * @return 父题
     */
    public ExamItem rebuildQuestion(ExamItem item) {
        // The parent is looked up in qz_question, not in the member table. The new ExamItem keeps
        // the child's questionId and groupId, and passes 0 and false for the remaining arguments.
        String parentId = getParentId(item.itemId);
        PaperInfo p = loadQuestion(parentId);
        return new ExamItem(p, this, item.questionId, 0, item.groupId, false);
    }

    /**
     * Member-table counterpart of getChildQuestionIds: children per parent in sequence order, with
     * no de-duplication and no try/catch.
     */
    public List<String> getMemberChildQuestionIds(List<String> parentIds) {
        List<String> questionIds = new ArrayList<String>();
        String[] fields = new String[]{"questionID"};
        String[] args = new String[1];
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        for (String parentId : parentIds) {
            args[0] = parentId;
            Cursor cursor = database.query("QZ_MEMBER_QUESTION", fields,
                    "parentID = ?", args, null, null, "sequence");
            while (cursor.moveToNext()) {
                questionIds.add(cursor.getString(0));
            }
            cursor.close();
        }
        return questionIds;
    }

    /**
     * 批量保存学习过科的记录
     */
    public void saveEbooks(ArrayList<ExamEbook> ebooks) throws Exception {
        // Stops at the first failure, because saveEbook throws. Books saved before it stay saved.
        for (ExamEbook ebook : ebooks) {
            saveEbook(ebook);
        }
    }

    /**
     * 保存学习过科的记录
     */
    public void saveEbook(ExamEbook ebook) throws Exception {
        if (database == null || !database.isOpen()) {
            database = DbManager.getInstance().getDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("uid", ebook.getUid());
        values.put("ebookID", ebook.getEbookId());
        values.put("ebookName", ebook.getEbookName());
        values.put("ebookIcon", ebook.getEbookIcon());
        values.put("quesCnt", ebook.getQuesCount());
        // Keyed on uid and ebookID. quesCnt is stored, but getEbooks ignores it and recomputes the
        // count from chapters.
        String selection = "uid = ? and ebookID = ?";
        String[] selectionArgs = new String[]{ebook.getUid(),
                ebook.getEbookId()};
        if (database.update("QZ_MEMBER_EBOOK", values, selection,
                selectionArgs) <= 0) {
            // 更新失败，插入数据
            database.insert("QZ_MEMBER_EBOOK", null, values);
        }
    }

    /**
     * 批量保存学习过章的记录
     */
    public void saveChapters(ArrayList<ExamChapter> chapters) {
        for (ExamChapter chapter : chapters) {
            saveChapter(chapter);
        }
    }

    /**
     * 保存学习过章的记录
     */
    public void saveChapter(ExamChapter chapter) {
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            ContentValues values = new ContentValues();
            values.put("uid", chapter.getUid());
            values.put("ebookID", chapter.getEbookId());
            values.put("chapterID", chapter.getChapterId());
            values.put("chapterName", chapter.getChapterName());
            values.put("quesCnt", chapter.getQuesCount());

            // Keyed on uid and chapterID only. For the same user, a chapter ID reused under
            // another ebook updates the same row and moves it to that ebook. A null chapter throws
            // inside the try, and the exception is only printed.
            String selection = "uid = ? and chapterID = ?";
            String[] selectionArgs = new String[]{chapter.getUid(),
                    chapter.getChapterId()};
            if (database.update("QZ_MEMBER_CHAPTER", values, selection,
                    selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert("QZ_MEMBER_CHAPTER", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量保存学习过节的记录
     */
    public void saveSections(ArrayList<ExamSection> sections) {
        for (ExamSection section : sections) {
            saveSection(section);
        }
    }

    /**
     * 保存学习过节的记录
     */
    public void saveSection(ExamSection section) {
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }

            ContentValues values = new ContentValues();
            values.put("uid", section.getUid());
            values.put("chapterID", section.getChapterId());
            values.put("sectionID", section.getSectionId());
            values.put("sectionName", section.getSectionName());
            values.put("quesCnt", section.getQuesCount());
            // Keyed on uid and sectionID. The quesCnt written here is not read back by
            // getSections, which counts records instead.
            String selection = "uid = ? and sectionID = ?";
            String[] selectionArgs = new String[]{section.getUid(),
                    section.getSectionId()};
            if (database.update("QZ_MEMBER_SECTION", values, selection,
                    selectionArgs) <= 0) {
                // 更新失败，插入数据
                database.insert("QZ_MEMBER_SECTION", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有学过的科
     *
     * @return 所有科
     */
    public ArrayList<ExamEbook> getEbooks(String userId) {
        ArrayList<ExamEbook> subjectList = new ArrayList<ExamEbook>();
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String selection = "uid = ?";
            String[] selectionArgs = new String[]{userId};
            Cursor cursor = database.query("QZ_MEMBER_EBOOK", null, selection,
                    selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(cursor
                        .getColumnIndex("ebookID"));
                String bookName = cursor.getString(cursor
                        .getColumnIndex("ebookName"));
                String bookIcon = cursor.getString(cursor
                        .getColumnIndex("ebookIcon"));
                // Each book row triggers getChapters, which queries sections and counts records,
                // so one call runs several queries per chapter.
                ArrayList<ExamChapter> chapters = getChapters(userId, bookId);
                int questionCount = 0;
                for (ExamChapter chapter : chapters) {
                    questionCount += chapter.getQuesCount();
                }
                // A book's count is the sum of its chapter counts, and books that sum to 0 are
                // left out. Example: chapters with 3 and 2 give 5.
                if (questionCount > 0) {
                    ExamEbook subject = new ExamEbook(userId, bookId, bookName,
                            bookIcon, questionCount, chapters);
                    subjectList.add(subject);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectList;
    }

    /**
     * 获取某科下所有学过的章
     *
     * @return 所有章
     */
    private ArrayList<ExamChapter> getChapters(String userId, String ebookId) {
        ArrayList<ExamChapter> chapterList = new ArrayList<ExamChapter>();
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String selection = "uid = ? and ebookID = ?";
            String[] selectionArgs = new String[]{userId, ebookId};
            Cursor cursor = database.query("QZ_MEMBER_CHAPTER", null, selection,
                    selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String chapterId = cursor.getString(cursor
                        .getColumnIndex("chapterID"));
                String chapterName = cursor.getString(cursor
                        .getColumnIndex("chapterName"));
                ArrayList<ExamSection> sections = getSections(userId, chapterId);
                int questionCount = 0;
                for (ExamSection section : sections) {
                    questionCount += section.getQuesCount();
                }
                // 如果没有小节信息，就根据章节ID统计个数
                if (questionCount <= 0) {
                    // Example: with no section rows, 2 unrecycled favorites and 1 unrecycled
                    // mistake under this chapterID give 3.
                    questionCount = countChapterQuestions(userId, chapterId);
                }
                if (questionCount > 0) {
                    ExamChapter chapter = new ExamChapter(userId, ebookId,
                            chapterId, chapterName, questionCount, sections);
                    chapterList.add(chapter);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On error the rows read so far are returned unsorted.
            return chapterList;
        }
        // Sorting runs only after the cursor is closed, and ChapterIdComparator receives this DAO.
        Collections.sort(chapterList, new ChapterIdComparator(this));
        return chapterList;
    }

    /**
     * 获取某章下所有学过的节
     *
     * @return 所有的节
     */
    private ArrayList<ExamSection> getSections(String userId, String chapterId) {
        ArrayList<ExamSection> sectionList = new ArrayList<ExamSection>();

        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String selection = "uid = ? and chapterID = ?";
            String[] selectionArgs = new String[]{userId, chapterId};
            Cursor cursor = database.query("QZ_MEMBER_SECTION", null,
                    selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String sectionId = cursor.getString(cursor
                        .getColumnIndex("sectionID"));
                String sectionName = cursor.getString(cursor
                        .getColumnIndex("sectionName"));
                // Counts come from countSectionQuestions, not from the stored quesCnt. Sections
                // counting 0 are left out, which also affects the sum made in getChapters.
                int count = countSectionQuestions(userId, sectionId);
                if (count > 0) {
                    ExamSection section = new ExamSection(sectionId,
                            sectionName, count, chapterId, userId);
                    sectionList.add(section);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return sectionList;
        }
        Collections.sort(sectionList, new SectionIdComparator(this));
        return sectionList;
    }

    private int countSectionQuestions(String userId, String sectionId) {
        int answer = 0;
        // An empty ID, the text "null" or "0" (after trimming) means no section, and 0 is returned
        // without querying.
        if (StringUtil.isEmpty(sectionId) || "null".equals(sectionId.trim())
                || "0".equals(sectionId.trim())) {
            return answer;
        }
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            // 'isRecycle = 0' excludes NULL flags, while countChapterQuestions accepts them. The
            // two counts can therefore differ for rows without a flag.
            String whereClause = "userID = ? and sectionID = ? and isRecycle = 0";
            String[] whereArgs = new String[]{userId, sectionId};

            String sql = "select count(*) from "
                    + "QZ_MEMBER_FAV_QUES" + " where " + whereClause;
            // Favorite and mistake rows are added together, so a question that is both counts
            // twice. Example: 1 favorite and 2 mistakes in the section give 3.
            Cursor cursor = database.rawQuery(sql, whereArgs);
            if (cursor.moveToFirst()) {
                answer = answer + cursor.getInt(0);
            }
            cursor.close();

            sql = "select count(*) from "
                    + "QZ_MEMBER_MIS_QUES" + " where " + whereClause;
            cursor = database.rawQuery(sql, whereArgs);
            if (cursor.moveToFirst()) {
                answer = answer + cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answer;
    }

    private int countChapterQuestions(String userId, String chapterId) {
        int answer = 0;
        // Unlike countSectionQuestions, "0" is not treated as missing and is queried like any
        // other ID.
        if (StringUtil.isEmpty(chapterId) || "null".equals(chapterId.trim())) {
            return answer;
        }
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String whereClause = "userID = ? and chapterID = ? and (isRecycle = 0 or isRecycle is NULL)";
            String[] whereArgs = new String[]{userId, chapterId};

            String sql = "select count(*) from "
                    + "QZ_MEMBER_FAV_QUES" + " where " + whereClause;
            Cursor cursor = database.rawQuery(sql, whereArgs);
            if (cursor.moveToFirst()) {
                answer = answer + cursor.getInt(0);
            }
            cursor.close();

            sql = "select count(*) from " + "QZ_MEMBER_MIS_QUES" + " where " + whereClause;
            cursor = database.rawQuery(sql, whereArgs);
            if (cursor.moveToFirst()) {
                answer = answer + cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answer;
    }

    public ArrayList<String> getQuestionIdsByBook(String userId,
                                                  String ebookId, int start, int end, int recycleMode, int recordMode) {
        ArrayList<String> qIds = new ArrayList<String>();

        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String tableName = null;
            // A recordMode other than 0, 1 or 2 leaves tableName null for the query below.
            if (recordMode == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordMode == 2) {
                tableName = "qz_member_fav_ques";
            } else if (recordMode == 0) {
                // Mode 0 pages each table separately and joins the results, mistakes first.
                // Example: start 0 and end 9 can return up to 20 IDs.
                qIds = getQuestionIdsByBook(userId, ebookId, start, end,
                        recycleMode, 1);
                qIds.addAll(getQuestionIdsByBook(userId, ebookId, start, end,
                        recycleMode, 2));
                return qIds;
            }
            String[] site = new String[]{"questionID"};
            String where;
            // recycleMode 0 treats NULL as not recycled, and any other value selects only recycled
            // rows.
            if (recycleMode == 0) {
                where = "userID = ? and bookID = ? and (isRecycle = 0 or isRecycle is NULL)";
            } else {
                where = "userID = ? and bookID = ? and isRecycle = 1";
            }
            String[] args = new String[]{userId, ebookId};
            // SQLite reads 'a,b' as offset a and count b, so end is inclusive. Example: start 10
            // and end 19 give '10,10'. No ORDER BY is passed, so pages follow SQLite's row order.
            String limit_str = start + "," + (end - start + 1);
            Cursor cursor = database.query(tableName, site, where, args, null,
                    null, null, limit_str);
            while (cursor.moveToNext()) {
                qIds.add(cursor.getString(cursor.getColumnIndex("questionID")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qIds;
    }

    /**
     * Same paging and mode rules as getQuestionIdsByBook, filtered on chapterID.
     */
    public ArrayList<String> getQuestionIdsByChapterPage(
            String userId, String chapterId, int start, int end,
            int recycleMode, int recordMode) {
        ArrayList<String> qIds = new ArrayList<String>();

        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String tableName = null;
            if (recordMode == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordMode == 2) {
                tableName = "qz_member_fav_ques";
            } else if (recordMode == 0) {
                qIds = getQuestionIdsByChapterPage(userId, chapterId, start, end,
                        recycleMode, 1);
                qIds.addAll(getQuestionIdsByChapterPage(userId, chapterId, start,
                        end, recycleMode, 2));
                return qIds;
            }
            String[] site = new String[]{"questionID"};
            String where;
            if (recycleMode == 0) {
                where = "userID = ? and chapterID = ? and (isRecycle = 0 or isRecycle is NULL)";
            } else {
                where = "userID = ? and chapterID = ? and isRecycle = 1";
            }
            String[] args = new String[]{userId, chapterId};
            String limit_str = start + "," + (end - start + 1);
            Cursor cursor = database.query(tableName, site, where, args, null,
                    null, null, limit_str);
            while (cursor.moveToNext()) {
                qIds.add(cursor.getString(cursor.getColumnIndex("questionID")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qIds;
    }

    /**
     * Same paging and mode rules as getQuestionIdsByBook, filtered on sectionID.
     */
    public ArrayList<String> getQuestionIdsBySectionPage(
            String userId, String sectionId, int start, int end,
            int recycleMode, int recordMode) {
        ArrayList<String> qIds = new ArrayList<String>();
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String tableName = null;
            if (recordMode == 1) {
                tableName = "qz_member_mis_ques";
            } else if (recordMode == 2) {
                tableName = "qz_member_fav_ques";
            } else if (recordMode == 0) {
                qIds = getQuestionIdsBySectionPage(userId, sectionId, start, end,
                        recycleMode, 1);
                qIds.addAll(getQuestionIdsBySectionPage(userId, sectionId, start,
                        end, recycleMode, 2));
                return qIds;
            }
            String[] site = new String[]{"questionID"};
            String where;
            if (recycleMode == 0) {
                where = "userID = ? and sectionID = ? and (isRecycle = 0 or isRecycle is NULL)";
            } else {
                where = "userID = ? and sectionID = ? and isRecycle = 1";
            }
            String[] args = new String[]{userId, sectionId};
            String limit_str = start + "," + (end - start + 1);
            Cursor cursor = database.query(tableName, site, where, args, null,
                    null, null, limit_str);
            while (cursor.moveToNext()) {
                qIds.add(cursor.getString(cursor.getColumnIndex("questionID")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qIds;
    }

    /**
     * 按题目所在的书、章、节更新题目数量记录
     *
     * @param userId     用户名
     * @param questionId 题目ID
     * @param value      数量增量
     */
    public void recordStudyProgress(String userId, String questionId, int value)
            throws Exception {
        // The position comes from getQuestionLocation. A question found nowhere yields null IDs,
        // which skips every update below.
        Map<String, String> position = getQuestionLocation(userId, questionId);
        String ebookId = position.get("ebookID");
        String chapterId = position.get("chapterID");
        String sectionId = position.get("sectionID");

        if (ebookId != null && chapterId != null) {
            List<ExamEbook> ebooks = getEbooks(userId);
            ExamEbook currentEbook = null;
            int score = 0;
            // The starting count is the total that getEbooks recomputes from the record tables at
            // this moment. Example: a total of 12 and a value of 1 save 13.
            for (ExamEbook subject : ebooks) {
                if (ebookId.equals(subject.getEbookId())) {
                    score = subject.getQuesCount();
                    currentEbook = subject;
                    break;
                }
            }
            score = score + value;
            // Nothing is saved when the user has no book row with a positive count for this
            // ebookId.
            if (currentEbook != null) {
                currentEbook.setQuesCount(score);
                saveEbook(currentEbook);
                // getChapters runs again and recounts from the record tables. score is taken from
                // the matching chapter and advanced by value, but it is never assigned to the
                // chapter before saving.
                List<ExamChapter> chapters = getChapters(userId, ebookId);
                ExamChapter currentChapter = null;
                for (ExamChapter chapter : chapters) {
                    if (chapterId.equals(chapter.getChapterId())) {
                        score = chapter.getQuesCount();
                        currentChapter = chapter;
                        break;
                    }
                }
                score = score + value;
                // The chapter is saved with the count getChapters built. If no chapter matched,
                // currentChapter is null and saveChapter's own catch absorbs the exception.
                saveChapter(currentChapter);
                List<ExamSection> sections = getSections(userId, chapterId);
                ExamSection currentSection = null;
                for (ExamSection section : sections) {
                    // sectionId can be null, for example when the location came only from
                    // qz_question's columns without a section. No section then matches, and none
                    // is saved.
                    if (sectionId != null && sectionId.equals(section.getSectionId())) {
                        score = section.getQuesCount();
                        currentSection = section;
                        break;
                    }
                }
                score = score + value;
                if (currentSection != null) {
                    saveSection(currentSection);
                }
            }
        }
    }

    public ExamEbook getEbook(String userId, String ebookId) {
        // A new empty ExamEbook is returned, not null, when no row matches. When several rows
        // match, the last row's values win.
        ExamEbook book = new ExamEbook();

        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String selection = "uid = ? and ebookID = ?";
            String[] selectionArgs = new String[]{userId, ebookId};
            Cursor cursor = database.query("QZ_MEMBER_EBOOK", null, selection,
                    selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String bookName = cursor.getString(cursor
                        .getColumnIndex("ebookName"));
                String bookIcon = cursor.getString(cursor
                        .getColumnIndex("ebookIcon"));
                // Unlike getEbooks, a book whose chapters sum to 0 is still returned, with
                // quesCount 0.
                ArrayList<ExamChapter> chapters = getChapters(userId, ebookId);
                int questionCount = 0;
                for (ExamChapter chapter : chapters) {
                    questionCount += chapter.getQuesCount();
                }
                book.setEbookId(ebookId);
                book.setEbookName(bookName);
                book.setEbookIcon(bookIcon);
                book.setChapters(chapters);
                book.setQuesCount(questionCount);
                book.setUid(userId);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Reads bookname from the book table by bookid. Returns "" when the book is absent or the
     * query fails.
     */
    public String getBookName(String bookId) {
        String bookName = "";
        try {
            if (database == null || !database.isOpen()) {
                database = DbManager.getInstance().getDatabase();
            }
            String[] site = new String[]{"bookname"};
            String where = "bookid = ?";
            String[] args = new String[]{bookId};
            Cursor cursor = database.query("book", site, where, args, null,
                    null, null);
            if (cursor.moveToFirst()) {
                bookName = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookName;
    }
}
