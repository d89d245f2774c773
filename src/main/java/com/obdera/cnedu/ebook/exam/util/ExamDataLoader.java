/*
 * Loads exam questions for one course and subject from local storage through ExamQuestionLoader,
 * and downloads them when nothing is stored locally. Each public load method queries local data
 * first. If the result is null or empty and the device is online, it calls syncQuestions and then
 * queries again. When offline, the chapter, ebook and section loaders send message 233 to the
 * handler and return the empty result. syncQuestions fetches the chapter in pages of 200, signing
 * each request, and passes every response to ExamDataSaver.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.request.ExamDataSaver;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载考试题数据
 * 
 */
public class ExamDataLoader {
	private Context context;
	private Handler handler;
	private String subjectId;
	private String courseId;
	private String chapterId;

	public ExamDataLoader(Context context, String courseId,
			String subjectId, String chapterId, Handler handler) {
		this.context = context;
		this.subjectId = subjectId;
		this.courseId = courseId;
		this.chapterId = chapterId;
		this.handler = handler;
	}

	/**
	 * A null result and an empty list take the same fallback path.
	 */
	private boolean isEmptyList(List list) {
		if ((list == null) || (list.size() == 0))
			return true;
		return false;
	}

	/**
	 * The reloaded list is returned as is, so it can still be empty if the sync stored nothing for
	 * this chapter.
	 */
	public List<ExamItem> loadChapterExams() {
		List<ExamItem> examList = ExamQuestionLoader
				.loadExamItemsBySection(this.context, this.courseId,
						this.subjectId, this.chapterId);
		if (isEmptyList(examList))
			if (NetworkUtil.isNetworkConnected(this.context)) {
				syncQuestions(this.chapterId, "");
				return ExamQuestionLoader.loadExamItemsBySection(this.context,
						this.courseId, this.subjectId, this.chapterId);
			} else {
				handler.sendEmptyMessage(233);
			}
		return examList;
	}

	/**
	 * Falls back the same way as loadChapterExams, but the sync is keyed only by this loader's
	 * chapterId with no section; ebookId is used only by the two local queries.
	 */
	public List<ExamItem> loadExams(String ebookId) {
		List<ExamItem> examList = ExamQuestionLoader.loadExamItemsByEbook(
				this.context, ebookId, this.courseId);
		if (isEmptyList(examList))
			if (NetworkUtil.isNetworkConnected(this.context)) {
				syncQuestions(this.chapterId, "");
				return ExamQuestionLoader.loadExamItemsByEbook(this.context,
						ebookId, this.courseId);
			} else {
				handler.sendEmptyMessage(233);
			}
		return examList;

	}

	public List<ExamItem> loadExamsByIds(String questionIds,
			String sectionId) {
		// For example, "12,34" gives ids 12 and 34, and each lookup gets its own ArrayList copy of
		// them. No handler message is sent here; when offline, syncQuestions returns at once and
		// the second lookup only rereads local data.
		String[] ids = questionIds.split(",");
		List<ExamItem> examList = ExamQuestionLoader.buildExamItems(
				this.context, new ArrayList<String>(Arrays.asList(ids)), this.courseId, true);
		if (isEmptyList(examList)) {
			// A blank section or "0" is treated as the whole chapter, so an empty section id is
			// sent instead.
			if ((!TextUtils.isEmpty(sectionId))
					&& (!"0".equals(sectionId.trim())))
				syncQuestions(this.chapterId, sectionId);
			else
				syncQuestions(this.chapterId, "");
			examList = ExamQuestionLoader.loadExamItems(this.context,
					new ArrayList<String>(Arrays.asList(ids)), this.courseId);
		}
		return examList;
	}

	public List<ExamItem> loadSectionExams(String sectionId) {
		List<ExamItem> examList = ExamQuestionLoader
				.loadExamItemsByChapter(this.context, this.courseId,
						this.subjectId, sectionId);
		if (isEmptyList(examList))
			if (NetworkUtil.isNetworkConnected(this.context)) {
				syncQuestions(this.chapterId, sectionId);
				return ExamQuestionLoader.loadExamItemsByChapter(this.context,
						this.courseId, this.subjectId, sectionId);
			} else {
				handler.sendEmptyMessage(233);
			}
		return examList;
	}

	private void syncQuestions(String chapterId, String sectionId) {
		if (!NetworkUtil.isNetworkConnected(this.context))
			return;
		// Pages run 0–200, then 200–400, and so on. The loop ends only on a null response or on a
		// page from which the saver returns no ids.
		int i = 0;
		while (true) {
			int j = i + 200;
			Map params = new HashMap();
			// The time is taken again for each page and signed into pkey together with the
			// chapter, the section and the personal key.
			String time = DateUtil.format(new Date());
			params.put("pkey",
					Md5Util.md5(chapterId + sectionId + time
							+ PathConfig.getPersonalKey()));
			params.put("time", time);
			params.put("chapterID", chapterId);
			params.put("sectionID", sectionId);
			params.put("startIndex", String.valueOf(i));
			params.put("endIndex", String.valueOf(j));
			String response = FileUtils.httpGet(PathConfig.getMemberApi()
					+ "/newApi/bookshop/getEbookQuesByChapter.shtm", params);
			if (response == null)
				break;
			ExamDataSaver saver = new ExamDataSaver(this.context,
					this.subjectId, chapterId, sectionId);
			List<String> savedIds = saver.parseExamData(response);
			if ((savedIds == null) || (savedIds.isEmpty()))
				break;
			i = j;
		}
	}
}
