/*
 * Maps AnswerLoader's result codes to the controller's callback on the handler's thread: 2 calls
 * onSelectionChanged and 3 calls onLimitExceeded. Other codes are ignored, and so is every message
 * when no listener is set.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;
import android.os.Message;

class ExamActionHandler extends Handler{

	final ExamActionController controller ;

	ExamActionHandler(ExamActionController controller) {
		this.controller = controller ;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 2:
			
			if(controller.listener!=null)
				controller.listener.onSelectionChanged() ;
			
			break;
			
		case 3:
			
			if(controller.listener!=null)
				controller.listener.onLimitExceeded() ;
			
			break;
			
		default:
			break;
		}
		
	}
}
