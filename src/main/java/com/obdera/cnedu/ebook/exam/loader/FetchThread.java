/*
 * Carries one fetch request off the calling thread. run passes the stored arguments, with the
 * controller's context and handler, to the controller's QuestionFetchCallback. The result reaches
 * the listener only through messages posted to that handler.
 */
package com.obdera.cnedu.ebook.exam.loader;

import java.util.List;

class FetchThread extends Thread{

	final QuestionController controller ;

	private final int bid;
	private final String courseId;
	private final String subjectId;
	private final String bookId;
	private final String code;
	private final String bookQuesId;
	private final String paperSecId;
	private final List localList;

	FetchThread(QuestionController controller, int bid, String courseId,
				String subjectId, String bookId, String code, String bookQuesId,
				String paperSecId, List localList) {
		this.controller = controller ;
		this.bid = bid;
		this.courseId = courseId;
		this.subjectId = subjectId;
		this.bookId = bookId;
		this.code = code;
		this.bookQuesId = bookQuesId;
		this.paperSecId = paperSecId;
		this.localList = localList;
	}

	@Override
	public void run() {
		// Thread.run does nothing here, since this thread was given no Runnable.
		super.run();

		controller.callback.execute(controller.context, controller.handler,
				bid, courseId, subjectId, bookId, code, bookQuesId, paperSecId, localList);

	}

}
