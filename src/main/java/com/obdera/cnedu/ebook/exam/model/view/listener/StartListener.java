package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 启动监听接口
 * 
 * @ClassName: StartListener
 * 
 */
public interface StartListener {

	/**
	 * 启动操作
	 */
	void onListRefreshed();
}
