package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 切换选择监听
 * 
 * @ClassName: TabSelectListener
 * 
 */
public interface TabSelectListener {

	/**
	 * 切换选择时回调
	 * 
	 * @param index
	 */
	void onTabSelected(int index);
}
