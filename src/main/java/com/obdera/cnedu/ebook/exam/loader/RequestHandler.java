/*
 * Handler whose handleMessage is empty, so every message sent to it is discarded.
 */
package com.obdera.cnedu.ebook.exam.loader;

import android.os.Handler;
import android.os.Message;

class RequestHandler extends Handler{

	final QuestionRequest requestor ;

	RequestHandler(QuestionRequest requestor) {
		this.requestor = requestor ;
	}

	@Override
	public void handleMessage(Message msg) {

	}

}
