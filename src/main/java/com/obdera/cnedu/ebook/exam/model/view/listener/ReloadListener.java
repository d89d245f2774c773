package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 重新加载监听
 * 
 * @ClassName: ReloadListener
 * 
 */
public interface ReloadListener {

	/**
	 * 重新加载
	 */
	void onReload();
}
