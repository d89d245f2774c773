package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 返回监听接口
 * 
 * @ClassName: BackListener
 * 
 */
public interface BackListener {

	/**
	 * 返回操作
	 */
	void onBack();
}
