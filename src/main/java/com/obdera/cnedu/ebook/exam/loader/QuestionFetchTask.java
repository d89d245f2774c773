/*
 * Loads questions on the FetchThread and posts them back as message 11, with an AnswerDataMap
 * holding the list under "questions". bid picks the source: 10 loads a section by code, else the
 * chapter by bookId; 11 loads by bookQuesId, else by paperSecId and code; 12 takes the caller's
 * localList; 13 loads by paperSecId. Any other bid, or all ids empty, leaves an empty list. The
 * list goes through queryFavStatus before it is posted.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;
import com.obdera.cnedu.ebook.exam.util.ExamDataLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionFetchTask implements QuestionController.QuestionFetchCallback{

	private final String tag = "QuestionGetterRequst";

	private Context context;
	private ExerciseSyncManager cache ;

	public QuestionFetchTask(Context context){
		this.context = context ;
		this.cache = new ExerciseSyncManager(context) ;
	}

	@Override
	public void execute(Context context, final Handler h, int bid,
			String courseId, String subjectId, String bookId, String code,
			String bookQuesId, String paperSecId, List<ExamItem> localList) {


		// Uses the context argument rather than the field, and hands the loader the same handler.
		ExamDataLoader local = new ExamDataLoader(context,courseId,subjectId,bookId, h);

		List<ExamItem> exs = new ArrayList<ExamItem>();

		switch (bid) {
		case 10:

			if(!TextUtils.isEmpty(code)){
				
				exs = local.loadSectionExams(code) ;
				
			}else if(!TextUtils.isEmpty(bookId)){
				
				exs = local.loadChapterExams();
				
			}

			break;

		case 11:

			if(!TextUtils.isEmpty(bookQuesId))
				exs = local.loadExams(bookQuesId) ;
			else if(!TextUtils.isEmpty(paperSecId))
				exs = local.loadExamsByIds(paperSecId,code);

			break;
			
		case 12:

			exs = localList;

			break;

		case 13:

			if (!TextUtils.isEmpty(paperSecId)) {
				exs = local.loadExamsByIds(paperSecId,code);
			}

			break;

		default:
			break;

		}
		
		saveToCache(context, exs, courseId, subjectId, bookId, code) ;

		Message msg = h.obtainMessage(11) ;
		AnswerDataMap map = new AnswerDataMap() ;
		map.setValue("questions", exs);
		msg.obj = map ;
		msg.sendToTarget() ;
		
	}

	/**
	 * Passes the list and ids to the sync manager's queryFavStatus.
	 */
	private void saveToCache(Context context,List<ExamItem> exs,String courseId,String subjectId,String bookId,String code){

		cache.queryFavStatus(exs, courseId, subjectId, bookId, code) ;

	}


}
