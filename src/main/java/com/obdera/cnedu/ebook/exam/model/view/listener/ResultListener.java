package com.obdera.cnedu.ebook.exam.model.view.listener;

import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.model.loader.ResultCache;

/**
 * 数据加载后结果接口
 * 
 * @ClassName: ResultListener
 * 
 */
public interface ResultListener {

	/**
	 * 显示模版数据
	 * 
	 * @param bundleResult
	 *            模版数据结果
	 */
	void onResult(ResultCache<ExamEbook> bundleResult);
}
