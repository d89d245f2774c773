/*
 * Comparator that orders ExamItems by ascending getQuestionType for mergeSortedItems. Only within
 * type 4 does it also look at groupId: items grouped as 综合题 sort after the other type-4 items.
 * Every other tie compares as 0 and keeps input order.
 */
package com.obdera.cnedu.ebook.exam.util;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.Comparator;

/**
 * 
 * 按照试题优先级进行排序
 * 
 */
class QuestionPriorityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPriority((ExamItem) o1, (ExamItem) o2);
    }

    /**
     * 比较两个{@link ExamItem}的优先级
     * 
     * @param examItem1
     *            题目1
     * @param examItem2
     *            题目2
     */
    public int compareByPriority(ExamItem examItem1, ExamItem examItem2) {

        int defaultValue = -1;
        if (examItem1.getQuestionType() == examItem2.getQuestionType()) {

            // Two type-4 items with groupIds 综合题 and any other label compare as 1, putting the 综合题
            // item second. Two type-4 items that both are, or both are not, 综合题 compare as 0.
            if (examItem1.getQuestionType() == 4) {
                boolean isAll1 = examItem1.groupId.equals("综合题");
                boolean isAll2 = examItem2.groupId.equals("综合题");
                if (isAll1 && !isAll2) {
                    defaultValue = 1;
                } else if (!isAll1 && isAll2) {
                    defaultValue = -1;
                } else {
                    defaultValue = 0;
                }
            } else {
                defaultValue = 0;
            }

        } else if (examItem1.getQuestionType() < examItem2.getQuestionType()) {
            defaultValue = -1;
        } else {
            defaultValue = 1;
        }
        return defaultValue;
    }

}
