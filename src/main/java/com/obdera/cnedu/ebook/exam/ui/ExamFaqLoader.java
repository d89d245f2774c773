/*
 * Background thread that sends the activity's FAQ to faqService and then reloads it from faqDao,
 * reading its inputs from fields of the activity and writing the results back into them.
 */
package com.obdera.cnedu.ebook.exam.ui;

import com.obdera.lib.util.DateUtil;

import java.util.Date;

class ExamFaqLoader extends Thread{
	
	private final ExamFaqActivity activity;
	
	ExamFaqLoader(ExamFaqActivity activity) {
		this.activity = activity ;
		 
	}
	
	@Override
	public void run() {
		
		// When not editing, the FAQ is uploaded as new and hasFaq is cleared; when editing, the
		// existing faq gets the new content and the current date and is resent.
		if(!activity.isEdit){
			activity.faqService.uploadFaq(activity.question, activity.faqId, activity.title,
					activity.courseId, activity.chapterId, activity.sectionId, activity.paperId, activity.content, activity.hasFaq);
			activity.hasFaq=false;
			
		}else{
			activity.faq.setFaqContent(activity.content);
			activity.faq.setSubmitDate(DateUtil.formatDate(new Date()));
			activity.faqService.resendFaq(activity.faq);
		}
		
		// Whichever branch ran, a reload by question itemId resets faq and hasFaq; a null result
		// leaves faqId as it was.
		activity.faq = activity.faqDao.getFaqByQuestionId(activity.question.itemId);
		activity.hasFaq=(activity.faq!=null)?true:false;
		if(activity.hasFaq){
			activity.faqId = activity.faq.getFaqId();
		}
	}
}
