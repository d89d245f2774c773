package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 刷新监听
 * 
 * @ClassName: RefreshListener
 * 
 */
public interface RefreshListener {

	/**
	 * 刷新操作
	 */
	void onRefresh();
}
