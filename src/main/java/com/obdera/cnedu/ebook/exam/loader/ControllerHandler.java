/*
 * Runs on the looper of the thread that built the QuestionController and turns fetch messages into
 * listener calls. Message 11 passes the AnswerDataMap in obj to onLoaded, while 10 and 233 call
 * onError. Without a listener, every message is dropped.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler{
	
	final QuestionController controller ;
	
	ControllerHandler(QuestionController controller){
		this.controller = controller ;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		if(controller.listener!=null)
		switch (msg.what) {
			
				case 11:
					//加载成功
					
					AnswerDataMap holder = (AnswerDataMap) msg.obj ;
					
					controller.listener.onLoaded(holder) ;
					
					break;
					
				case 10:
				case 233:
					
					controller.listener.onError() ;
					
					break;
	
				default:
					break;
			}
		
	}
}
