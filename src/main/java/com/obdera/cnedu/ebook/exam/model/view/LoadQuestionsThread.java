/*
 * Runs one page request on a new thread, reading the start view's query fields when it runs rather
 * than when it is built.
 */
package com.obdera.cnedu.ebook.exam.model.view;

/**
 * 加载题目的线程
 * 
 * @ClassName: LoadQuestionsThread
 * 
 */
class LoadQuestionsThread extends Thread {
	private final ExamStartView view;

	LoadQuestionsThread(ExamStartView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// 异步方法加载题目
		view.questionRepository.loadQuestions(view.paperId,view.sourceId,view.typeId, view.offset,
				view.pageNo, view.questionStore);
	}
}
