package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 重置监听
 * 
 * @ClassName: RecoverListener
 * 
 */
public interface RecoverListener {

	/**
	 * 重置操作
	 */
	void onRecover();
}
