/*
 * Orders ExamItem objects by ascending question type. Among items of type 4, those whose groupId
 * is "综合题" go after the others.
 */
package com.obdera.cnedu.ebook.exam.util;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.Comparator;

/**
 * 比较题目的类型
 * 
 */
class QuestionTypeComparator implements Comparator {
    @Override
    public int compare(Object def1, Object def2) {
	return compareByType((ExamItem)def1, (ExamItem)def2);
    }

    /**
     * Compare by question type 根据题型的排序号进行比较
     */
    public int compareByType(ExamItem def1, ExamItem def2) {
	int result = -1; // 默认是(<)
	if (def1.getQuestionType() == def2.getQuestionType()) {
	    if (def1.getQuestionType() == 4) {
		boolean flag1 = def1.groupId.equals("综合题");
		boolean flag2 = def2.groupId.equals("综合题");
		if (flag1 && !flag2) { // 如果def1是综合题，而def2不是综合题
		    result = 1;
		} else if (!flag1 && flag2) { // 如果def1不是综合题，而def2是综合题
		    result = -1;
		} else {
		    result = 0;
		}

	    } else {
		result = 0; // 如果def1||def2的类型 不是综合题 result = 0，不发生位置交换
	    }

	} else {

	    // When the types differ, the result is 1 if def1's type is larger and the default -1
	    // otherwise. For example, types 3 and 1 give 1, so type 1 sorts first.
	    if (def1.getQuestionType() >= def2.getQuestionType()) {
		result = 1;// 由小到大的顺序 false result=1时候（>） 发生位置交换
	    }
	}
	return result;
    }
}
