package com.obdera.cnedu.ebook.exam.model.view.listener;

/**
 * 筛选选择监听
 * 
 * @ClassName: FilterSelectListener
 * 
 */
public interface FilterSelectListener {

	/**
	 * 筛选选择时回调
	 * 
	 * @param filter
	 */
	void onFilterSelected(int filter);
}
