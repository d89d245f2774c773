/*
 * Keeps a user's mistake and favorite questions in step between the local QuestionDao and the
 * member API, and lets activities call one object without knowing those details. Local reads and
 * writes go straight to dao. Uploads and the kill, restore and cancel operations each build a
 * request, put their fields and an MD5 signature (uid, other fields, a formatted timestamp and the
 * personal key) into the request headers, and add it to the application's Volley queue. Results
 * come back through the listener classes, which post to a Handler. When NetworkUtil reports no
 * connection, these paths call the error listener at once with null. fetchErrorQuesIds and
 * syncEbookList instead use the String returned by FileUtils.httpGet directly, and they throw on a
 * null result.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.exam.bean.MyQuestionBean;
import com.obdera.cnedu.ebook.exam.request.ExamKillQuesRequest;
import com.obdera.cnedu.ebook.exam.request.ExamQuesUploadRequest;
import com.obdera.cnedu.ebook.exam.request.UploadMyQuesRequest;
import com.obdera.cnedu.ebook.exam.util.ExamQuestionLoader;
import com.obdera.cnedu.ebook.exam.util.ExamUtils;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云同步管理器：上传本地/获取远程，提供便捷方法方便其他activity 不用知道细节。
 */
public class ExerciseSyncManager {

    /**
     * Package-visible so that SubmitSuccessListener can write uploaded records back through it.
     * The inner listeners use it as well.
     */
    QuestionDao dao;
    /**
     * The Handler from the most recent call that takes one. The submit listeners and
     * OperateSuccessListener post 234, 235 and 444 to this field when the response arrives, so a
     * call made before that response lands changes which handler receives it. The kill, cancel
     * and restore listeners post to the handler they captured when built.
     */
    Handler handler;
    /**
     * Used for every connectivity check, for dao.setContext, and for the question loaders.
     */
    private Context context;

    public ExerciseSyncManager(Context context) {
        this.context = context;
        this.dao = new QuestionDao(context);
    }

    /**
     * 上传本地数据到云存储
     *
     * @param questions
     */
    public void syncExercises(Handler handler, List<ExamItem> questions, int type) {

        // A null or empty list skips the local save, but records already stored for the user are
        // still uploaded.
        if (questions != null && !questions.isEmpty()) {
            updateQuesState(questions, type);
        }

        // Runs after the save, so the questions just stored can be part of the same upload.
        uploadLocalQues(handler, type);
    }


    /**
     * 如果本地有未上传数据则上传之
     */
    private void uploadLocalQues(Handler handler, int type) {
        // Set before any request exists, so SubmitSuccessListener and SubmitErrorListener, which
        // read owner.handler when the response arrives, post to this handler. If there are no
        // records, nothing is posted to it.
        this.handler = handler;

        String uid = AppSettings.getInstance().getUid();
        List<MyQuestionBean> mRecordList = dao.getUserRecords(uid, type);
        if (mRecordList != null && !mRecordList.isEmpty()) {
            // Both listeners get the same record list. On success it is marked uploaded and saved
            // back, so the next call does not resend it, provided getUserRecords returns only
            // records that are not yet uploaded.
            postQuesSubmit(type, mRecordList,
                    new SubmitSuccessListener(this, mRecordList, type),
                    new SubmitErrorListener(this));
        }

    }


    /**
     * 发送修改后的数据到服务器
     *
     * @param type
     * @param mRecordList
     * @param listener
     * @param errorListener
     */
    private void postQuesSubmit(int type, List<MyQuestionBean> mRecordList,
                                Response.Listener<Map<String, Object>> listener,
                                Response.ErrorListener errorListener) {

        // When offline, the error listener runs right away on the caller's thread.
        // SubmitErrorListener then posts 235 before this method returns.
        boolean isNetConnected = NetworkUtil.isConnected(context);
        if (isNetConnected) {
            // 解析本地数据为json字符串
            String questionsInfo = ExamUtils.buildQuestionsJson(type,
                    mRecordList);

            String time = DateUtil.format(new Date());
            String uid = AppSettings.getInstance().getUid();
            String personalKey = PathConfig.getPersonalKey();

            // The digest covers uid + time + personal key in that order. The same time string also
            // goes in the time header, so both must come from this one format call.
            StringBuffer pkey = new StringBuffer();
            pkey.append(uid);
            pkey.append(time);
            pkey.append(personalKey);
            String pkeyMD5 = Md5Util.md5(pkey.toString());

            String subMyQuestionUrl = PathConfig.getMemberApi()
                    + "/newApi/bookshop/saveEBookQuesExercises.shtm";
            ExamQuesUploadRequest myQuesRequest = new ExamQuesUploadRequest(subMyQuestionUrl,
                    listener, errorListener);
            Map<String, String> headers = null;
            try {
                // The fields go into the map that getHeaders returns. If that throws, the trace is
                // printed and the request is still queued, and the log line below gets null
                // headers.
                headers = myQuesRequest.getHeaders();
                headers.put("time", time);
                headers.put("uid", uid);
                headers.put("questionsInfo", questionsInfo);
                headers.put("pkey", pkeyMD5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("uploadMyQues", "MyQuesSubmitRequest url = "
                    + StringUtil.buildUrl(subMyQuestionUrl, headers));
            // Returns at once. The listener or error listener is called later, when the queue
            // delivers the response.
            BaseApplication.getInstance().getRequestQueue().add(myQuesRequest);
        } else {
            errorListener.onErrorResponse(null);
        }
    }

    /**
     * Every list goes through syncQuestions. Type 1 also writes mistakes and error records, and
     * type 2 writes favorites. Any other type stores only the questions.
     */
    private void updateQuesState(List<ExamItem> quesGot, int type) {
        dao.syncQuestions(quesGot);

        if (type == 1) {
            dao.saveMistakes(quesGot);
            dao.saveErrorRecords(quesGot);
        } else if (type == 2) {
            dao.saveFavorites(quesGot);
        }
    }

    /**
     * 根据条件获取题目列表
     */

    public List<ExamItem> getQuesList(String uid, int start, int end,
                                      int type, int cflag) {
        // The context is handed to the dao again before each page query.
        dao.setContext(context);
        return dao.getQuestionsPage(uid, start, end, type, cflag);
    }

    /**
     * Passes straight to dao.countRecords with the same type, uid and cflag filters.
     */
    public int getQuesCount(int type, String uid, int cflag) {
        return dao.countRecords(type, uid, cflag);
    }


    public Map<String, String> getQuesInfoMap(String uid, String id) {
        return dao.getQuestionLocation(uid, id);
    }

    /**
     * Sends one kill request per item. Each gets its own KillQuesErrorListener, and killQues sets
     * the shared handler field to the same handler every time.
     */
    public void killQuesList(Handler handler, int type,
                             String uid, List<ExamItem> quest) {
        for (ExamItem question : quest) {
            killQues(handler, type, uid, question);
        }
    }

    /**
     * 操作本地和云端的收藏题或错题
     *
     * @param handler
     */
    public void killQues(Handler handler, int type, String uid,
                         ExamItem question) {
        // Must run before KillQuesErrorListener is built, because that constructor copies
        // owner.handler.
        this.handler = handler;
        sendKillRequest(type, uid, question.questionContent, question.itemId,
                new KillQuesErrorListener(this, type, uid, question), this.handler);
    }

    /**
     * Called by KillQuesErrorListener when a kill fails, to clear the local delete flag again.
     */
    protected void removeQues(int type, String uid, String questionId) {
        dao.clearDeleteFlag(type, uid, questionId);
    }

    private void sendKillRequest(int type, String uid, String ebookId,
                                 String question_id,
                                 Response.ErrorListener errorListener, Handler handler) {
        // The list starts empty, so the contains check always passes and the batch holds exactly
        // one id.
        List<String> questionIds = new ArrayList<String>();
        if (!questionIds.contains(question_id)) {
            questionIds.add(question_id);
        }
        sendKillBatch(type, uid, questionIds, ebookId, errorListener, handler);
    }


    /**
     * One request per id, all signed with the same time string and all sharing one error listener.
     * Each success gets its own KillQuesListener bound to its id. operateType 0 is the kill
     * operation on operateEBookQuesExercises.
     */
    private void sendKillBatch(int type, String uid,
                               List<String> questionIds, String ebookId,
                               Response.ErrorListener errorListener, Handler handler) {
        boolean isNetConnected = NetworkUtil.isConnected(context);
        String time;
        String questionId;
        if (isNetConnected) {
            time = DateUtil.format(new Date());
            for (String qId : questionIds) {
                questionId = qId;
                StringBuffer pkey = new StringBuffer();
                pkey.append(uid);
                // Signature order is uid, question id, time, personal key. The order matters
                // because the digest changes with it.
                pkey.append(questionId);
                pkey.append(time);
                pkey.append(PathConfig.getPersonalKey());
                String pkeyMD5 = Md5Util.md5(pkey.toString());
                // 网络请求
                String mLookNoteListURL = PathConfig.getMemberApi()
                        + "/newApi/bookshop/operateEBookQuesExercises.shtm";
                ExamKillQuesRequest myQuesRequest = new ExamKillQuesRequest(mLookNoteListURL,
                        new KillQuesListener(type, uid, questionId, handler), errorListener);
                Map<String, String> headers = null;
                try {
                    headers = myQuesRequest.getHeaders();
                    headers.put("time", time);
                    headers.put("uid", uid);
                    headers.put("questionID", questionId);
                    headers.put("ebookID", ebookId);
                    headers.put("operateType", "0");
                    headers.put("pkey", pkeyMD5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("killQues", "MyQuesSubmitRequest url = "
                        + StringUtil.buildUrl(mLookNoteListURL, headers));
                BaseApplication.getInstance().getRequestQueue().add(myQuesRequest);
            }

        } else {
            // When offline, the error listener is called once for the whole batch, not once per
            // id.
            errorListener.onErrorResponse(null);
        }
    }

    /**
     * Asks the server which of these questions are favorites. The answer sets ExamItem.collected
     * on the same objects, later and on the response thread. No handler message is sent, so
     * callers are not told when the flags change.
     */
    public void queryFavStatus(final List<ExamItem> questions,
                               String uid, String ebookId, String chapterId, String sectionId) {
        List<String> questionIds = new ArrayList<String>();
        String time;
        // On failure or when offline, this listener only logs. The collected flags are left as
        // they were.
        Response.ErrorListener errorListener = new FavStatusErrorListener(this);
        boolean isNetConnected = NetworkUtil.isConnected(context);
        if (isNetConnected) {

            time = DateUtil.format(new Date());

            // Signature order is uid, ebookId, chapterId, sectionId, time, personal key. The same
            // values go in the matching headers below.
            StringBuffer pkey = new StringBuffer();
            pkey.append(uid);
            pkey.append(ebookId);
            pkey.append(chapterId);
            pkey.append(sectionId);
            pkey.append(time);
            pkey.append(PathConfig.getPersonalKey());
            String pkeyMD5 = Md5Util.md5(pkey.toString());
            // 网络请求
            String mLookNoteListURL = PathConfig.getMemberApi()
                    + "/newApi/bookshop/getEBookQuesFavStatus.shtm";
            UploadMyQuesRequest myQuesRequest = new UploadMyQuesRequest(mLookNoteListURL,
                    new FavStatusListener(questions), errorListener);
            Map<String, String> headers = null;
            try {
                headers = myQuesRequest.getHeaders();
                headers.put("time", time);
                headers.put("uid", uid);
                headers.put("ebookID", ebookId);
                headers.put("sectionID", sectionId);
                headers.put("chapterID", chapterId);
                headers.put("pkey", pkeyMD5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("uploadMyQues", "MyQuesSubmitRequest url = "
                    + StringUtil.buildUrl(mLookNoteListURL, headers));
            BaseApplication.getInstance().getRequestQueue().add(myQuesRequest);
        } else {
            errorListener.onErrorResponse(null);
        }

    }


    /**
     * 错题获取题目列表
     *
     * @param isRecycled
     */
    public void fetchErrorQuesIds(String uid, int start,
                                  int end, int cflag, int isRecycled, List<String> recycledQuesIds,
                                  String loadtime) throws Exception {
        // When offline, the method returns without adding to recycledQuesIds. fetchAllErrorQues
        // takes that empty list as the end of the pages.
        boolean isNetConnected = NetworkUtil.isConnected(context);
        if (isNetConnected) {
            String time = DateUtil.format(new Date());

            StringBuffer pkey = new StringBuffer();
            pkey.append(uid);
            pkey.append(time);
            pkey.append(PathConfig.getPersonalKey());
            String pkeyMD5 = Md5Util.md5(pkey.toString());

            // 网络请求
            String SubmitErrorQuestionURL = PathConfig.getMemberApi()
                    + "/newApi/bookshop/getErrorFavQuesInfo.shtm";
            // Unlike the Volley paths, the headers are built in a fresh map and handed to the
            // synchronous httpGet.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("time", time);
            headers.put("uid", uid);
            headers.put("cflag", String.valueOf(cflag));

            // fetchAllErrorQues passes windows of 100. The first call sends startindex 0 and
            // endindex 99, the next 100 and 199.
            headers.put("startindex", String.valueOf(start));
            headers.put("endindex", String.valueOf(end));
            headers.put("isRecycled", String.valueOf(isRecycled));
            headers.put("loadTime", loadtime);
            headers.put("pkey", pkeyMD5);
            headers.put("phoneType", String.valueOf(1));
            Logger.info("getQues", "MyQuesSubmitRequest url = "
                    + StringUtil.buildUrl(SubmitErrorQuestionURL, headers));
            /**** 下载文件 ****/
            String errorJson = FileUtils.httpGet(SubmitErrorQuestionURL,
                    headers);
            // A null body throws, so the caller's paging loop stops with the exception. Nothing
            // from this page has been saved yet.
            if (errorJson == null) {
                throw new Exception("网络取题失败");
            } else {
                // The raw JSON is saved as question data and as the ebook list before the records
                // are parsed. The user records are stored under cflag. Every parsed id is then
                // appended, which the caller uses as its signal to keep paging.
                ExamUtils.saveQuestionData(errorJson, context);
                ExamUtils.saveEbookList(errorJson, context);
                List<MyQuestionBean> questions = ExamUtils
                        .parseQuestions(errorJson);
                saveErrorQues(questions, cflag);
                for (MyQuestionBean questionBean : questions) {
                    recycledQuesIds.add(questionBean.getQuestionId());
                }
            }

        }
    }


    /**
     * Pages through the server 100 records at a time until a page yields no ids. For example,
     * pages 0–99 and 100–199 return ids and 200–299 returns none, so three requests are made. When
     * offline, the loop ends after one pass without throwing.
     */
    public void fetchAllErrorQues(String uid,
                                  int cflag, int isRecycled, String loadtime) throws Exception {
        int start = 0;
        int end = 99;
        List<String> quesIds = null;
        do {
            // A fresh list on each pass means the emptiness test sees only this page's ids.
            quesIds = new ArrayList<String>();
            fetchErrorQuesIds(uid, start, end, cflag, isRecycled, quesIds,
                    loadtime);
            start += 100;
            end += 100;


        } while (!quesIds.isEmpty());
    }


    /**
     * Any exception from the dao propagates out through fetchErrorQuesIds.
     */
    private void saveErrorQues(List<MyQuestionBean> questions, int cflag) throws Exception {
        dao.saveUserRecords(questions, cflag);
    }


    /**
     * 记录本次同步时间
     *
     * @param uid
     * @param date
     */
    public void recordSync(String uid, Date date) {
        dao.saveUpdateTime(AppSettings.getInstance().getUid(), new Date());
    }

    public List<HashMap<String, String>> getQuesInfoList(String cflag2,
                                                         String uid) {
        return dao.getErrorRecords(cflag2, uid);
    }


    /**
     * Writes the items only through saveErrorRecords. Unlike updateQuesState, it skips
     * syncQuestions and the mistake and favorite tables.
     */
    public void saveQuesList(List<ExamItem> eList) {
        dao.saveErrorRecords(eList);
    }

    public void loadEbookData(Handler mHandler, String uid, String cflag2) {

        // The field is replaced before the dao call, so later submit and OperateSuccessListener
        // messages also go to mHandler.
        handler = mHandler;
        dao.deleteErrorRecords(uid, cflag2, handler);

    }

    /**
     * Restores the question locally first, then asks the server. If the request fails,
     * RestoreQuesErrorListener marks it recycled again.
     */
    public void restoreQues(Handler handler, int type,
                            String uid, ExamItem question) {

        // Must come before RestoreQuesErrorListener is built, because its constructor copies
        // owner.handler.
        this.handler = handler;
        updateQuesFlag(type, uid, question.itemId);
        // question.questionContent goes in the ebookId slot. One OperateSuccessListener and one
        // error listener are shared by every request that collectQues sends.
        this.collectQues(type, uid, question.questionContent, question.itemId,
                new RestoreQuesErrorListener(this, type, uid, question), new OperateSuccessListener(this));

    }

    /**
     * 将题目设置回收标志
     *
     * @param uid
     * @param questionId
     */
    public void setQuesFlag(int type, String uid, String questionId) {
        // Used by RestoreQuesErrorListener to put the recycled mark back after a failed restore.
        dao.markRecycled(type, uid, questionId);
    }

    private void collectQues(int type, String uid, String ebookId,
                              String question_id,
                              Response.ErrorListener errorListener,

                              Response.Listener<Map<String, Object>> listener) {
        // Starts from every recycled id the dao holds for this type and uid. The current id is
        // added only if it is not already there, so each id is sent once per call.
        List<String> questionIds = getQuesIds(type, uid);
        if (!questionIds.contains(question_id)) {
            questionIds.add(question_id);
        }

        sendCollectBatch(type, uid, questionIds, ebookId, errorListener, listener);
    }

    /**
     * Sends operateType 1 for each id, signed the same way as the kill batch. Each success with
     * code 1 posts 444 through the shared listener, so one restore can produce several 444
     * messages, and each failure posts 333.
     */
    private void sendCollectBatch(int type, String uid,
                                  List<String> questionIds, String ebookId,
                                  Response.ErrorListener errorListener,
                                  Response.Listener<Map<String, Object>> listener) {
        boolean isNetConnected = NetworkUtil.isConnected(context);
        String time;
        String questionId;
        if (isNetConnected) {
            time = DateUtil.format(new Date());
            for (String qId : questionIds) {
                questionId = qId;
                StringBuffer pkey = new StringBuffer();
                pkey.append(uid);
                pkey.append(questionId);
                pkey.append(time);
                pkey.append(PathConfig.getPersonalKey());
                String pkeyMD5 = Md5Util.md5(pkey.toString());
                // 网络请求
                String mLookNoteListURL = PathConfig.getMemberApi()
                        + "/newApi/bookshop/operateEBookQuesExercises.shtm";
                ExamKillQuesRequest myQuesRequest = new ExamKillQuesRequest(mLookNoteListURL,
                        listener, errorListener);
                Map<String, String> headers = null;
                try {
                    headers = myQuesRequest.getHeaders();
                    headers.put("time", time);
                    headers.put("uid", uid);
                    headers.put("questionID", questionId);
                    headers.put("ebookID", ebookId);
                    headers.put("operateType", "1");
                    headers.put("pkey", pkeyMD5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("killQues", "MyQuesSubmitRequest url = "
                        + StringUtil.buildUrl(mLookNoteListURL, headers));
                BaseApplication.getInstance().getRequestQueue().add(myQuesRequest);
            }

        } else {
            // When offline, the error listener runs once and re-marks only the question passed to
            // restoreQues.
            errorListener.onErrorResponse(null);
        }

    }

    private List<String> getQuesIds(int type, String uid) {
        return dao.getRecycledQuestionIds(type, uid);
    }

    /**
     * Package-visible and final because CancelQuesErrorListener calls it, and restoreQues uses it
     * before sending.
     */
    final void updateQuesFlag(int type, String uid, String question_id) {
        dao.restoreRecordInAllTables(type, uid, question_id);
    }

    /**
     * Cancel uses the handler passed here. Both CancelQuesErrorListener and RestoreQuesListener
     * keep it, so later calls do not redirect this request's messages.
     */
    public void cancelQues(Handler handler, int type,
                           String uid, ExamItem question) {
        this.handler = handler;
        String questionId = question.itemId;
        sendCancelRequest(type, uid, question.questionContent, question.itemId,
                new CancelQuesErrorListener(this, type, uid, questionId), this.handler);
    }

    /**
     * postCancelRequest takes questionId before ebookId, so the two arguments change places here.
     */
    private void sendCancelRequest(int type, String uid, String ebookId, String question_id, Response.ErrorListener errorListener, Handler handler) {

        postCancelRequest(type, uid, question_id, ebookId, errorListener, handler);
    }

    private void postCancelRequest(int type, String uid, String questionId,
                                   String ebookId,
                                   Response.ErrorListener errorListener, Handler handler) {
        boolean isNetConnected = NetworkUtil.isConnected(context);
        String time;
        if (isNetConnected) {
            time = DateUtil.format(new Date());


            StringBuffer pkey = new StringBuffer();
            pkey.append(uid);
            pkey.append(questionId);
            pkey.append(time);
            pkey.append(PathConfig.getPersonalKey());
            String pkeyMD5 = Md5Util.md5(pkey.toString());
            // 网络请求
            String mLookNoteListURL = PathConfig.getMemberApi()
                    + "/newApi/bookshop/operateEBookQuesExercises.shtm";
            // On code 1, RestoreQuesListener posts 444 and clears the local flag through
            // clearQuesFlag.
            ExamKillQuesRequest myQuesRequest = new ExamKillQuesRequest(mLookNoteListURL,
                    new RestoreQuesListener(type, uid, questionId, handler), errorListener);
            Map<String, String> headers = null;
            try {
                headers = myQuesRequest.getHeaders();
                headers.put("time", time);
                headers.put("uid", uid);
                headers.put("questionID", questionId);
                headers.put("ebookID", ebookId);
                // operateType 2 is what tells this request apart from kill (0) and restore (1) on
                // the same endpoint.
                headers.put("operateType", "2");
                headers.put("pkey", pkeyMD5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("killQues", "MyQuesSubmitRequest url = "
                    + StringUtil.buildUrl(mLookNoteListURL, headers));
            BaseApplication.getInstance().getRequestQueue().add(myQuesRequest);

        } else {
            errorListener.onErrorResponse(null);
        }
    }

    /**
     * Called only from RestoreQuesListener after a successful cancel, through dao.restoreRecord.
     */
    private void clearQuesFlag(int type, String uid, String question_id) {
        dao.restoreRecord(type, uid, question_id);
    }

    /**
     * Type 1 counts mistakes and type 2 counts favorites, each on the latest day the dao finds.
     * Any other type returns 0.
     */
    public int countByType(int type, String uid, int cflag) {

        int count = 0;
        if (type == 1) {
            count = dao.countMistakesOnLatestDay(uid);
        } else if (type == 2) {
            count = dao.countFavoritesOnLatestDay(uid);
        }

        return count;
    }

    /**
     * The latest mistake time is read from the dao for this uid.
     */
    public String getLastSyncTime(String uid) {
        return dao.getLatestMistakeTime(uid);
    }

    public ArrayList<ExamItem> getQuesListByEbook(String uid) {

        return dao.getMistakeQuestions(uid);
    }

    public boolean hasQues(String uid, String string) {

        return dao.hasMistake(uid, string);
    }

    public ArrayList<ExamEbook> getEbookList(String uid) {
        return dao.getEbooks(uid);
    }

    public ExamEbook getEbook(String string, String ebook_id) {
        return dao.getEbook(string, ebook_id);
    }

    /**
     * Gets this page's ids from the dao, then loads the full items with their weights through
     * ExamQuestionLoader. loadFavQuesPage and loadErrorQuesPage differ only in which dao id query
     * they use.
     */
    public List<ExamItem> loadQuesPage(String uid, String ebook_id,
                                       int pageIndex, int pageSize, int cflag, int ebookId) {
        ArrayList<String> ids = dao.getQuestionIdsByBook(uid, ebook_id,
                pageIndex, pageSize, cflag, ebookId);
        return ExamQuestionLoader.loadExamItemsWithWeight(context, ids, uid, ebookId);
    }

    public List<ExamItem> loadFavQuesPage(String uid, String ebook_id,
                                          int pageIndex, int pageSize, int cflag, int ebookId) {

        ArrayList<String> ids = dao.getQuestionIdsByChapterPage(uid, ebook_id, pageIndex, pageSize, cflag, ebookId);

        return ExamQuestionLoader.loadExamItemsWithWeight(context, ids, uid, ebookId);
    }

    public List<ExamItem> loadErrorQuesPage(String uid, String ebook_id, int pageIndex, int pageSize, int cflag, int ebookId) {

        ArrayList<String> ids = dao.getQuestionIdsBySectionPage(uid, ebook_id, pageIndex, pageSize, cflag, ebookId);

        return ExamQuestionLoader.loadExamItemsWithWeight(context, ids, uid, ebookId);
    }

    /**
     * Unlike the Volley paths, no connection throws here, with the message no internet.
     */
    public void syncEbookList(String uid) throws Exception {
        /**** 取得所有电子书错题 ****/
        boolean isNetConnected = NetworkUtil.isConnected(context);
        if (isNetConnected) {
            // 取得时间
            String time = DateUtil.format(new Date());
            StringBuffer pkey = new StringBuffer();
            pkey.append(uid);
            pkey.append(time);
            pkey.append(PathConfig.getPersonalKey());
            String pkeyMD5 = Md5Util.md5(pkey.toString());
            // 网络请求
            String SubmitMyBookURL = PathConfig.getMemberApi()
                    + "/newApi/bookshop/getErrorQuesEbookInfo.shtm";
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("time", time);
            headers.put("uid", uid);
            headers.put("pkey", pkeyMD5);
            Logger.info("getAllMyBook", "getAllMyBook url = "
                    + StringUtil.buildUrl(SubmitMyBookURL, headers));
            /**** 下载文件 ****/
            String myBookJsonStr = FileUtils.httpGet(SubmitMyBookURL, headers);
            // A null body throws. A body that is empty or only whitespace leaves the stored ebook
            // list untouched and does not throw.
            if (myBookJsonStr == null) {
                throw new Exception("联网取书失败");

            } else {
                if (myBookJsonStr != null && !"".equals(myBookJsonStr.trim()))
                {
                    ArrayList<ExamEbook> ebookList = (ArrayList<ExamEbook>) ExamUtils
                            .parseEbookList(uid, myBookJsonStr);
                    dao.saveEbooks(ebookList);
                }
            }

        } else {
            throw new Exception("no internet");
        }

    }

    /**
     * Stores the ebook and the chapter for the current AppSettings uid, and the section only when
     * one is given. Any exception is printed and swallowed. If saving the chapter fails, the ebook
     * row written before it stays.
     */
    public void saveEbookRecord(String ebookId, String chapterId,
                                String chapterName,
                                String sectionId, String sectionName) {
        String uId = AppSettings.getInstance().getUid();
        String ebookName = dao.getBookName(ebookId);
        ExamEbook ebook;
        try {
            ebook = new ExamEbook(uId, ebookId, ebookName, null, 0,
                    null);
            dao.saveEbook(ebook);

            ExamChapter chapter = new ExamChapter(uId, ebookId, chapterId,
                    chapterName, 0, null);
            dao.saveChapter(chapter);
            // An empty id, or one that trims to "0" such as " 0 ", means there is no section.
            if (StringUtil.isEmpty(sectionId) || "0".equals(sectionId.trim())) {
                // do nothing
            } else {
                ExamSection error = new ExamSection(sectionId,
                        sectionName, 0, chapterId, uId);
                dao.saveSection(error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches each returned id against every question. A match sets collected to true. Nothing
     * here sets it back to false for ids the server leaves out.
     */
    private final class FavStatusListener implements
            Response.Listener<Map<String, Object>> {
        private List<ExamItem> questions = null;

        public FavStatusListener(List<ExamItem> questions) {
            this.questions = questions;
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            Logger.debug("uploadMyQues", "获得收藏成功");
            List<String> favedQuesIds = (List<String>) response
                    .get("favQuesStatusList");
            // A response without favQuesStatusList leaves every question unchanged.
            if (favedQuesIds != null) {
                for (String id : favedQuesIds) {
                    for (ExamItem e : questions) {
                        if (id.equals(e.itemId)) {
                            e.collected = true;
                        }
                    }
                }
            }
        }
    }

    private final class KillQuesListener implements
            Response.Listener<Map<String, Object>> {
        private int operateType;
        private String uid;
        private String questionId;
        private Handler handler;

        public KillQuesListener(int type, String uid,
                                String questionId, Handler handler) {
            this.uid = uid;
            this.questionId = questionId;
            this.operateType = type;
            this.handler = handler;
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Only code 1 counts as success. Any other code leaves the local record and posts
            // nothing.
            if ("1".equals((String) response.get("code"))) {
                // Posts to the handler kept in this listener.
                handler.sendEmptyMessage(444);

                // The local record is deleted only after the server has confirmed.
                dao.deleteRecord(operateType, uid, questionId);

                try {
                    // Progress is recorded with -1 for the deleted question. If this fails, the
                    // trace is printed and the delete is not undone.
                    dao.recordStudyProgress(uid, questionId, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Used by the cancel path. Like KillQuesListener, it posts to the handler captured at
     * construction.
     */
    private final class RestoreQuesListener implements
            Response.Listener<Map<String, Object>> {
        private int operateType;
        private String uid;
        private String questionId;
        private Handler handler;

        public RestoreQuesListener(int type, String uid, String id, Handler handler) {
            this.uid = uid;
            this.questionId = id;
            this.operateType = type;
            this.handler = handler;
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Any other code changes nothing locally and posts no message.
            if ("1".equals((String) response.get("code"))) {
                handler.sendEmptyMessage(444);
                clearQuesFlag(operateType, uid, questionId);

            }

        }
    }
}
