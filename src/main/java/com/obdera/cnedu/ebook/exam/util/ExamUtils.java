/*
 * Static helpers that move question and e-book data between server JSON and the local database.
 * One method builds upload JSON from MyQuestionBean lists. The parse methods turn server replies
 * into bean or id lists and return empty or partial lists on bad input, except parseEbookList,
 * which throws. The two save methods parse a reply and write it through QuestionDao inside one
 * transaction each. saveEbookList reads flat rows and lets buildEbookHierarchy split them into
 * book, chapter and section lists before storing all three. dipToPx converts dp to pixels with the
 * Activity's display density.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.EbookTreeRow;
import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.exam.bean.MyQuestionBean;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.storage.QuestionTypeDao;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.cnedu.ebook.exam.data.model.QuestionType;
import com.obdera.cnedu.ebook.exam.parser.QuesTypeParser;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题的静态处理类
 * 
 */
public class ExamUtils {

    /**
     * 将试题信息封装为可提交的json字符串
     * 
     * @param cFlag
     *            提交试题信息的类型
     * @param dataList
     *            要封装的试题信息
     */
    public static String buildQuestionsJson(int cFlag, List<MyQuestionBean> dataList) {
        // Builds {"questionsInfo": [...]} with one object per bean; cFlag is the same for every
        // entry and, like isRecycled, is sent as a string. Any exception, including one from a
        // null dataList, makes the method return null instead of throwing.
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (MyQuestionBean data : dataList) {
                JSONObject json = new JSONObject();
                json.put("questionID", data.getQuestionId());
                json.put("ebookID", data.getBookId());
                json.put("sectionID", data.getSectionId());
                json.put("chapterID", data.getChapterId());
                json.put("cFlag", cFlag + "");
                json.put("userAnswer", data.getUserAnswer());
                json.put("isRecycled", data.getIsRecycle() + "");
                array.put(json);
            }
            result.put("questionsInfo", array);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 解析我的收藏列表
     */
    public static List<String> parseFavoriteIds(String jsonStr) {
        // Returns an empty list when favQuesStatusList is missing or empty or the text is not
        // valid JSON. A failure mid-array returns the ids read so far, and an entry without
        // questionID adds an empty string.
        List<String> list = new ArrayList<String>();
        try {
            JSONObject result = new JSONObject(jsonStr);
            JSONArray array = result.optJSONArray("favQuesStatusList");
            if (array == null || array.length() == 0) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject ques = array.getJSONObject(i);
                list.add(ques.optString("questionID"));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * Parses questionsInfo into MyQuestionBean objects, each built with a fixed last argument of
     * 1. isRecycled must be an integer string: a missing or non-numeric value throws inside the
     * loop, and the beans parsed so far are returned.
     */
    public static List<MyQuestionBean> parseQuestions(String jsonStr) {
        List<MyQuestionBean> list = new ArrayList<MyQuestionBean>();
        try {
            JSONObject result = new JSONObject(jsonStr);
            JSONArray array = result.optJSONArray("questionsInfo");
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject answer = array.getJSONObject(i);
                String sectionId = answer.optString("sectionID"); // 小节ID
                String updateTime = answer.optString("updateTime"); // 更新时间
                String userId = answer.optString("userID"); // 用户ID
                String chapterId = answer.optString("chapterID"); // 章节ID
                String questionId = answer.optString("questionID");// 试题ID
                String chapterName = answer.optString("chapterName");// 章节名称
                String sectionName = answer.optString("sectionName");// 小节名称
                String bookId = answer.optString("ebookID"); // 电子书编号
                String isRecycle = answer.optString("isRecycled");

                list.add(new MyQuestionBean(questionId, chapterId, userId, updateTime, bookId,
                        chapterName, sectionId, sectionName,
                        Integer.parseInt(isRecycle), 1));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * Stores a question download. Question types go first through QuestionTypeDao, before the
     * transaction on the question database begins. Then the questions, their options and their
     * parent questions are written inside that transaction.
     */
    public static void saveQuestionData(String jsonStr, Context context) throws JSONException {

        JSONObject json = new JSONObject(jsonStr);
        JSONArray questionsInfo = json.optJSONArray("questionsInfo");//保存普通题目信息
        JSONArray ebookParentQues = json.optJSONArray("ebookParentQues");//保存大题信息(如果有)
        JSONArray ebookQuesOption = json.optJSONArray("ebookQuesOption");//保存普通题目选项信息
        JSONArray quesTypeList = json.optJSONArray("quesTypeList");
        QuesTypeParser quesTypeParser = new QuesTypeParser();
        List<QuestionType> quesTypes = quesTypeParser.parseQuesTypeList(quesTypeList);
        // 将题型保存到数据库表中
        QuestionTypeDao quesTypeDao = new QuestionTypeDao();
        quesTypeDao.insertQuestionTypes(quesTypes);
        QuestionDao dao = new QuestionDao(context);
        SQLiteDatabase database = dao.getDatabase();
        database.beginTransaction();
        try {
        // A question without an integer quesTypeID makes getInt throw JSONException. That
        // exception leaves the method, and the finally block ends the transaction without marking
        // success, so this transaction's writes are not kept.
        if (questionsInfo != null && questionsInfo.length() > 0) {
            int length = questionsInfo.length();
            for (int i = 0; i < length; i++) {
                PaperInfo info = new PaperInfo();
                JSONObject object = questionsInfo.getJSONObject(i);
                String paperViewId = object.optString("paperviewid");//试卷id
                String partId = object.optString("partID");//试卷章节id
                String questId = object.optString("questionID");//试题id
                int quesViewType = object.getInt("quesTypeID");//试题类型id
                info.setType(quesViewType);
                info.setMark(object.optString("createTime"));
                info.setDifficulty(object.optString("limitMinute"));
                info.setFullText(object.optString("lecture"));
                info.setSectionName(object.optString("status"));
                info.setItemId(object.optString("questionID"));
                info.setExplain(object.optString("answer"));
                info.setHint(object.optString("analysis"));
                info.setParentId(object.optString("splitScore"));
                info.setChapterName(object.optString("creator"));
                info.setContent(object.optString("content"));
                info.setSequence(object.optString("modifyStatus"));
                info.setAnswer(object.optString("parentID"));
                // These ids are set only when the JSON value is non-empty, so absent keys leave
                // whatever PaperInfo already holds.
                if (!TextUtils.isEmpty(object.optString("chapterID"))) {
                    info.setSectionId(object.optString("chapterID"));
                }
                if (!TextUtils.isEmpty(object.optString("sectionID"))) {
                    info.setEbookId(object.optString("sectionID"));
                }
                if (!TextUtils.isEmpty(object.optString("ebookID"))) {
                    info.setChapterId(object.optString("ebookID"));
                }
                info.setTitle(object.optString("quesViewType"));
                info.setTypeName(object.optString("optNum"));
                info.setOption(object.optString("paperviewid"));
                Logger.log("examtask", "questionid:" + object.optString("questionID") + "paperviewid"
                        + object.optString("paperviewid"));
                info.setDescription(object.optString("sequence"));
                info.setPaperId(object.optString("userID"));
                info.setAnswerKey(object.optString("userAnswer"));
                dao.saveQuestion(info);
                // Each regular question also gets a row linking it to its paper view and part.
                dao.savePaperQuestion(questId, paperViewId, partId);//将试卷和试题的对应关系保存到 试卷试题对应表中

            }
        }
        // Options are saved only when at least one regular question came with them; an options
        // array on its own is ignored.
        if (questionsInfo != null && questionsInfo.length() > 0 && ebookQuesOption != null) {
            int length = ebookQuesOption.length();
            for (int k = 0; k < length; k++) {
                QuestionRef ref = new QuestionRef();
                JSONObject object = ebookQuesOption.getJSONObject(k);
                ref.setOptionValue(object.optString("questionID"));
                ref.setQuestionText(object.optString("sequence"));
                ref.setQuestionId(object.optString("quesValue"));
                ref.setSectionId(object.optString("quesOption"));
                dao.saveQuestionOption(ref);
            }
        }
        // Parent questions are stored as PaperInfo too, but they take the current uid from
        // AppSettings where regular questions read userID from the JSON. They also get no paper
        // link row.
        if (ebookParentQues != null && ebookParentQues.length() > 0) {
            int length = ebookParentQues.length();
            for (int j = 0; j < length; j++) {
                PaperInfo info = new PaperInfo();
                JSONObject object = ebookParentQues.getJSONObject(j);
                int qusuetype = object.getInt("quesTypeID");
                info.setType(qusuetype);
                info.setMark(object.optString("createTime"));
                info.setDifficulty(object.optString("limitMinute"));
                info.setFullText(object.optString("lecture"));
                info.setSectionName(object.optString("status"));
                info.setItemId(object.optString("questionID"));
                info.setExplain(object.optString("answer"));

                info.setParentId(object.optString("splitScore"));
                info.setChapterName(object.optString("creator"));
                info.setContent(object.optString("content"));
                info.setSequence(object.optString("modifyStatus"));
                info.setAnswer(object.optString("parentID"));
                info.setTitle(object.optString("quesViewType"));
                info.setTypeName(object.optString("optNum"));
                info.setOption(object.optString("paperviewid"));
                info.setDescription(object.optString("sequence"));
                info.setHint(object.optString("analysis"));
                info.setPaperId(AppSettings.getInstance().getUid());
                dao.saveQuestion(info);
            }
        }
        // Marking success just before endTransaction commits questions, options and parent
        // questions together.
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    /**
     * 根据手机分辨率从DP转成为px
     */
    public static int dipToPx(Context context, int dp) {
        // Casts context to Activity, so any other Context throws ClassCastException. The product
        // is truncated: 3 dp at density 1.5 gives 4.5, returned as 4.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pxValue = (int) (dp * dm.density);
        return pxValue;
    }

    /**
     * 保存获取的电子书试题列表
     */
    public static void saveEbookList(String jsonStr, Context context) throws Exception {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray ebookList = json.optJSONArray("ebookList");
        // Returns without touching the database when ebookList is absent or empty.
        if (ebookList == null || ebookList.length() <= 0) {
            return;
        }
        int len = ebookList.length();
        String uid = AppSettings.getInstance().getUid();
        ArrayList<ExamEbook> listBooks = new ArrayList<ExamEbook>();
        ArrayList<ExamChapter> listChapters = new ArrayList<ExamChapter>();
        ArrayList<ExamSection> listSections = new ArrayList<ExamSection>();
        List<EbookTreeRow> examEbookLists = new ArrayList<EbookTreeRow>();
        for (int i = 0; i != len; i++) {
            JSONObject item = ebookList.getJSONObject(i);
            String ebookId = item.optString("ebookID");
            String ebookName = item.optString("ebookName");
            String chapterId = item.optString("chapterID");
            String chapterName = item.optString("chapterName");
            String sectionId = item.optString("sectionID");
            String sectionName = item.optString("sectionName");
            EbookTreeRow examEbookList = new EbookTreeRow(ebookId, ebookName, chapterId, chapterName, sectionId, sectionName);
            examEbookLists.add(examEbookList);
        }
        // The hierarchy is built before the transaction opens, so only the three saves run inside
        // it.
        buildEbookHierarchy(examEbookLists, listBooks, listChapters, listSections);
        QuestionDao dao = new QuestionDao(context);
        SQLiteDatabase database = dao.getDatabase();
        database.beginTransaction();
        try {
        dao.saveEbooks(listBooks);
        dao.saveChapters(listChapters);
        dao.saveSections(listSections);
        // Books, chapters and sections commit together; on any exception none of them is
        // committed.
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    // 将平铺的行数据拆分为电子书、章、节三级列表
    private static void buildEbookHierarchy(List<EbookTreeRow> rows,
            List<ExamEbook> ebooks, List<ExamChapter> chapters,
            List<ExamSection> sections) {
        // Every record built here carries the current uid. Ids are collected with contains checks,
        // so duplicates drop out and first-seen order is kept. Rows (B1,C1,S1), (B1,C1,S2) and
        // (B1,C2,S3) yield one book, chapters C1 and C2, and sections S1, S2 and S3.
        String username = AppSettings.getInstance().getUid();
        List<String> ebookIds = new ArrayList<String>();
        for (EbookTreeRow r : rows) {
            if (!ebookIds.contains(r.ebookId)) {
                ebookIds.add(r.ebookId);
            }
        }

        for (String b_id : ebookIds) {
            String b_name = findEbookName(rows, b_id);
            ExamEbook b = new ExamEbook(username, b_id, b_name, null, 0, null);
            ebooks.add(b);

            // Chapters are gathered per book, so one chapter id under two books gives two chapter
            // records.
            List<String> chapterIds = new ArrayList<String>();
            for (EbookTreeRow r : rows) {
                if (b_id.equals(r.ebookId)) {
                    if (!chapterIds.contains(r.chapterId)) {
                        chapterIds.add(r.chapterId);
                    }
                }
            }

            for (String c_id : chapterIds) {
                // Names are looked up across all rows by id alone, taking the first matching row's
                // name.
                String c_name = findChapterName(rows, c_id);
                ExamChapter c = new ExamChapter(username, b_id, c_id, c_name, 0, null);
                chapters.add(c);

                // Sections are deduplicated per book and chapter pair.
                List<String> sectionIds = new ArrayList<String>();
                for (EbookTreeRow r : rows) {
                    if (b_id.equals(r.ebookId) && c_id.equals(r.chapterId)) {
                        if (!sectionIds.contains(r.sectionId)) {
                            sectionIds.add(r.sectionId);
                        }
                    }
                }

                for (String s_id : sectionIds) {
                    String s_name = findSectionName(rows, s_id);
                    ExamSection s = new ExamSection(s_id, s_name, 0, c_id, username);
                    sections.add(s);
                }
            }
        }
    }

    /**
     * Returns the section name from the first row whose id matches, or null when none does.
     */
    private static String findSectionName(List<EbookTreeRow> rows, String s_id) {
        for (EbookTreeRow r : rows) {
            if (s_id.equals(r.sectionId)) {
                return r.sectionName;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup by chapter id, null if absent.
     */
    private static String findChapterName(List<EbookTreeRow> rows, String c_id) {
        for (EbookTreeRow r : rows) {
            if (c_id.equals(r.chapterId)) {
                return r.chapterName;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup by e-book id, null if absent.
     */
    private static String findEbookName(List<EbookTreeRow> rows, String b_id) {
        for (EbookTreeRow r : rows) {
            if (b_id.equals(r.ebookId)) {
                return r.ebookName;
            }
        }
        return null;
    }

    /**
     * 判断某个集合是否为非空
     */
    public static boolean isNotEmpty(Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 
     * @param userID
     *            用户id
     * @param jsonStr
     *            服务器返回的电子书信息列表的原始数据(json格式）
     * @return 电子书信息bean(ExamEbook)列表
     */
    public static List<ExamEbook> parseEbookList(String userID, String jsonStr)
            throws JSONException {
        List<ExamEbook> ebooks = new ArrayList<ExamEbook>();
        JSONObject json = new JSONObject(jsonStr);
        // Only a code of 1 yields books; any other code, or a missing one (optInt gives 0),
        // returns an empty list. Invalid JSON throws JSONException to the caller.
        int code = json.optInt("code");
        if (1 == code) {
            JSONArray ebookInfo = json.optJSONArray("ebookInfo");
            // A missing ebookInfo counts as zero entries.
            int len = ebookInfo == null ? 0 : ebookInfo.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = ebookInfo.getJSONObject(i);
                ExamEbook ebook = new ExamEbook();
                ebook.setEbookName(item.optString("ebookName"));
                ebook.setEbookId(item.optString("ebookID"));
                ebook.setQuesCount(item.optInt("quesCnt"));
                // Each book is tagged with the userID argument, not the uid stored in AppSettings.
                ebook.setUid(userID);
                ebooks.add(ebook);
            }
        }
        return ebooks;
    }
}
