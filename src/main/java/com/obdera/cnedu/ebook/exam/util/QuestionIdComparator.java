/*
 * Comparator that orders ExamItems by ascending getQuestionType for sortAndIndex. Equal types
 * compare as 0, so the stable Collections.sort keeps their input order. Any argument that is not
 * an ExamItem throws ClassCastException.
 */
package com.obdera.cnedu.ebook.exam.util;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.Comparator;

/**
 * 对于{@link ExamItem}按照题目的类型进行排序
 * 
 */
class QuestionIdComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareById((ExamItem) lhs, (ExamItem) rhs);
    }

    /**
     * 根据题目类型进行排序
     * 
     * @param examItem1
     *            试题1
     * @param examItem2
     *            试题2
     */
    public int compareById(ExamItem examItem1, ExamItem examItem2) {
        return examItem1.getQuestionType() == examItem2.getQuestionType() ? 0
                : (examItem1.getQuestionType() < examItem2.getQuestionType() ? -1 : 1);
    }

}
