package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 加载状态监听
 * 
 * @ClassName: LoadStateListener
 * 
 */
public interface LoadStateListener {

	/**
	 * 开始加载
	 */
	void onLoadStart();

	/**
	 * 加载结束
	 */
	void onLoadEnd();
}
