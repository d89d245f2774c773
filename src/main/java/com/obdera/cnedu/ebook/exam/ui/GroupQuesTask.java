/*
 * Background task that groups the AnswerCardActivity's questions by groupId and installs an
 * AnswerCardAdapter over the groups. loadGroups runs off the main thread and builds one
 * ChapterInfo per distinct groupId. showGroups then runs on the main thread from onPostExecute and
 * sets the adapter on the activity's list view.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.AsyncTask;

import com.obdera.cnedu.ebook.exam.adapter.AnswerCardAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.data.model.ChapterInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GroupQuesTask extends AsyncTask<Void, Void, ArrayList<ChapterInfo>> {

	private final AnswerCardActivity activity;

	GroupQuesTask(AnswerCardActivity answerCardActivity) {
		this.activity = answerCardActivity;
	}

	@Override
	protected ArrayList<ChapterInfo> doInBackground(Void... params) {
		return loadGroups(params);
	}

	@Override
	protected void onPostExecute(ArrayList<ChapterInfo> chapters) {
		showGroups(chapters);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected ArrayList<ChapterInfo> loadGroups(Void... params) {
		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		ArrayList<ExamItem> examList = activity.questions;
		// LinkedHashMap keeps the groups in order of first appearance: groupIds A, B, A give
		// chapter A holding the first and third questions, followed by chapter B holding the
		// second.
		Map<String, List<ExamItem>> examItemsMap = new LinkedHashMap<String, List<ExamItem>>();
		if (examList != null && !examList.isEmpty()) {
			for (ExamItem examItem : examList) {
				String groupId = examItem.groupId;
				if (examItemsMap.containsKey(groupId)) {
					List<ExamItem> examItems = examItemsMap.get(groupId);
					examItems.add(examItem);
				} else {
					List<ExamItem> examItems = new ArrayList<ExamItem>();
					examItems.add(examItem);
					examItemsMap.put(groupId, examItems);
				}
			}
		}

		Set<Map.Entry<String, List<ExamItem>>> entrySet = examItemsMap.entrySet();
		ArrayList<ChapterInfo> results = new ArrayList<ChapterInfo>();
		for (Map.Entry<String, List<ExamItem>> entry : entrySet) {
			ChapterInfo chapter = new ChapterInfo();
			chapter.setChapterName(entry.getKey());
			chapter.sections = entry.getValue();
			results.add(chapter);
		}

		return results;
	}

	protected void showGroups(ArrayList<ChapterInfo> chapters) {
		// An empty result leaves the list view's current adapter untouched.
		if (chapters != null && chapters.size() > 0) {
			activity.adapter = new AnswerCardAdapter(activity, chapters);
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
