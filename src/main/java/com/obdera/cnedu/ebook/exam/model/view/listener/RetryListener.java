package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 重试监听
 * 
 * @ClassName: RetryListener
 * 
 */
public interface RetryListener {

	/**
	 * 重试操作
	 */
	void onRetry();
}
