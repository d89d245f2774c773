/*
 * Orders ExamItem objects by descending ebookId, compared as strings. Because the comparison is
 * lexicographic, "9" sorts before "10".
 */
package com.obdera.cnedu.ebook.exam.util;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.Comparator;

/**
 * 比较题目的排序号
 * 
 */
class SortKeyComparator implements Comparator {
    @Override
    public int compare(Object def1, Object def2) {
	return compareBySortKey((ExamItem)def1, (ExamItem)def2);
    }

    /**
     * Compare by sort key 根据题目的排序号进行比较
     */
    public int compareBySortKey(ExamItem def1, ExamItem def2) {

	return def1.ebookId.equals(def2.ebookId) ? 0 : -def1.ebookId
		.compareTo(def2.ebookId); // 从大到小
    }
}
