/*
 * Filters a fetched question list on a background FilterThread and hands the result to
 * ExerciseSyncManager, but only when the user has bought the course and subject. toggleItem moves
 * one item between two caller-owned lists, sysQues and selectedQues, and reports through the given
 * handler. It sends message 2 when a list changed and message 3 when the question is already
 * cached for the ebook.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;

import java.util.ArrayList;
import java.util.List;

public class AnswerLoader implements QuestionRequest.RequestCallback{
	
	private Context context ;
	/**
	 * Package-private so FilterThread saves and syncs through this same manager.
	 */
	ExerciseSyncManager cache ;
	
	public AnswerLoader(Context context){
		this.context = context ;
		this.cache = new ExerciseSyncManager(context) ;
	}
	
	@Override
	public void onResult(Handler h,String courseId, String subjectId, String bookId, String code,
			String ebookPaperId, String paperSecId ,final List<ExamItem> exs) {

		BookShelfDao dao = new BookShelfDao(context);
		boolean isBought = dao.isBoughtByUser(courseId, subjectId);
		// When the course is not bought, no thread starts and no message reaches the handler.
		if (isBought) {

			new FilterThread(this,exs,subjectId, bookId, code, ebookPaperId, paperSecId, h).start() ;

		}

	}
	
	/**
	 * Keeps items whose answer status is 4, tags each with the request's ids and makes it
	 * unselectable. Collected items are tagged too but left out of the result. Each kept item's
	 * description is prefixed with the stored question's description and a newline. Items are
	 * changed in place.
	 */
	final List<ExamItem> filterAnswered(List<ExamItem> ques,String subjectId,String bookId,String code,String ebookPaperId,String paperSecId){

		List<ExamItem> filted = new ArrayList<ExamItem>();
		for(ExamItem item : ques){

			if((item.getAnswerStatus()==4)){
				
				item.analysisContent = bookId ;
				item.questionContent = subjectId ;
				item.chapterId = ebookPaperId ;
				item.sectionId = code ;
				item.paperId = paperSecId ;

				item.selectable = false ;

				// 已收藏的暂时不做本地缓存了
				if(!item.collected){
					
					ExamItem es = fetchDetail(item) ;
					
					item.description = es.description + "\n" + item.description;
					
					filted.add(item);
				}

			}
		}

		return filted;
	}

	private ExamItem fetchDetail(ExamItem item){
		return new QuestionDao(context).rebuildQuestion(item) ;
	}

	public void toggleItem(Handler h,List<ExamItem> sysQues ,List<ExamItem> selectedQues
			,ExamItem item,String ebookId,String description,String descATTContent,String sectionid,String chapterid
			,String paperViewId){

		// Collected items not yet selected toggle in sysQues: removed if present, otherwise tagged
		// and added to selectedQues.
		if(item.collected&&!selectedQues.contains(item)){
			
			if(sysQues.contains(item))
				sysQues.remove(item) ;
			else{
				item.questionContent = description ;
				item.analysisContent = descATTContent ;
				item.chapterId = chapterid ;
				item.sectionId = sectionid ;
				item.paperId = paperViewId ;
				item.selectable = false ;
				selectedQues.add(item) ;
			}
			
			h.sendEmptyMessage(2) ;
			
		}else if(!cache.hasQues(ebookId, item.itemId)){

			if(selectedQues.contains(item))
				selectedQues.remove(item) ;
			else{
				item.questionContent = description ;
				item.analysisContent = descATTContent ;
				item.chapterId = chapterid ;
				item.sectionId = sectionid ;
				item.paperId = paperViewId ;
				item.selectable = false ;
				
				ExamItem es = fetchDetail(item) ;
				
				item.description = es.description + "\n" + item.description;
				
				sysQues.add(item) ;
				
				cache.saveEbookRecord(description, descATTContent, chapterid, sectionid, paperViewId) ;
			}
			
			h.sendEmptyMessage(2) ;
			
		}else{
			h.sendEmptyMessage(3) ;
		}

	}
	
	public void refreshLists(Handler h,List<ExamItem> sysQues ,List<ExamItem> selectedQues ,String sectionid){

		// Syncs sysQues first, then passes selectedQues to killQuesList, both with code 2.
		cache.syncExercises(h, sysQues, 2) ;
		cache.killQuesList(h, 2, sectionid, selectedQues) ;
		
	}
	
	
	
}
