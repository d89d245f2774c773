/*
 * Runs the callback synchronously on the caller's thread, passing its own RequestHandler and
 * putting chapterId in the bookId slot. RequestHandler ignores every message, so nothing posted to
 * that handler has any effect.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

public class QuestionRequest{

	private Handler h ;

	public QuestionRequest(){
		h = new RequestHandler(this) ;
	}

	public void request(RequestCallback rcb,String courseId,String subjectId,String chapterId,String code,
			String ebookPaperId,String paperSecId,List<ExamItem> exs){

		rcb.onResult(h, courseId, subjectId, chapterId, code, ebookPaperId, paperSecId, exs);

	}

	public interface RequestCallback{
		void onResult(Handler h ,String courseId,String subjectId,String bookId,String code,
				String ebookPaperId,String paperSecId,List<ExamItem> exs);
	}

}
