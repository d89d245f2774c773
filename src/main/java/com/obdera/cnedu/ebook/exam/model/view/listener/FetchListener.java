package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 获取监听
 * 
 * @ClassName: FetchListener
 * 
 */
public interface FetchListener {

	/**
	 * 获取数据
	 */
	void onFetch();
}
