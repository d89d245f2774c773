/*
 * Owns the two question lists that AnswerLoader.toggleItem and refreshLists edit, and the handler
 * they report to. Selections therefore accumulate across submitItem calls for the controller's
 * whole lifetime. Results come back as handler messages 2 and 3, which ExamActionHandler turns
 * into onSelectionChanged and onLimitExceeded.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.ArrayList;
import java.util.List;

public class ExamActionController {

	private Handler handler ;
	private List<ExamItem> sysQues ;
	private List<ExamItem> selectedQues ;

	ActionCallback listener ;

	public ExamActionController(){
		// Built here, so the controller must be created on a thread that has a Looper, normally
		// the main thread.
		this.handler = new ExamActionHandler(this);
		sysQues = new ArrayList<ExamItem>() ;
		selectedQues = new ArrayList<ExamItem>() ;
	}

	/**
	 * 设置回调监听
	 * @param listener
	 */
	public void setListener(ActionCallback listener){
		this.listener = listener ;
	}


	public void submitItem(AnswerLoader local,ExamItem item, String ebookId,
			String description, String descATTContent, String sectionid,
			String chapterid, String paperViewId){
		local.toggleItem(handler, sysQues , selectedQues, item, ebookId, description, descATTContent, sectionid, chapterid, paperViewId);
	}

	public void submitSection(AnswerLoader local,String ebookId){
		local.refreshLists(handler, sysQues , selectedQues, ebookId);
	}



	public interface ActionCallback{
		void onLimitExceeded();
		void onSelectionChanged();
	}

}
