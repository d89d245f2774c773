/*
 * Starts question fetches and routes their results to a QuestionListener. Each fetch call spawns a
 * new FetchThread that runs the QuestionFetchCallback. The callback posts to this controller's
 * ControllerHandler, which calls the listener on the handler's thread. Fields are package-private
 * so the thread and the handler can read them.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

public class QuestionController {

	Handler handler ;
	QuestionListener listener ;
	
	QuestionFetchCallback callback ;
	
	Context context ;
	
	public QuestionController(Context context,QuestionFetchTask task){
		// Bound to the constructing thread's Looper, which must exist.
		this.handler = new ControllerHandler(this) ;
		this.context = context ;
		this.callback = task ;
	}
	
	public void setListener(QuestionListener listener){
		this.listener = listener ;
	}
	
	public void fetch(int bid,String courseId,String subjectId
			,String bookId,String code,String bookQuesId
			,String paperSecId, List<ExamItem> localList){


		new FetchThread(this, bid, courseId, subjectId, bookId, code, bookQuesId, paperSecId, localList).start() ;
		
	}
	
	public interface QuestionListener{
		void onLoaded(DataHolder holder) ;
		void onError() ;
	}
	
	public interface QuestionFetchCallback{
		
		void execute(Context context,Handler h,int bid,String courseId,String subjectId
				,String bookId,String code,String bookQuesId
				,String paperSecId,List<ExamItem> localList);
		
	}
	
}
