/*
 * Orders ExamItems by ascending question type; among type 4 items those whose groupId is 综合题 come
 * after the rest, and every other tie gives 0. For example type 2 sorts before type 4, and type 4
 * 综合题 against another type 4 gives 1. Both groupIds are read for type 4 pairs, so they must be
 * non-null.
 */
package com.obdera.cnedu.ebook.exam.ui;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.Comparator;

class QuesComparator implements Comparator {
    QuesComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareQuestions((ExamItem) o1, (ExamItem) o2);
    }

    public int compareQuestions(ExamItem item0, ExamItem item1) {
        if (item0.getQuestionType() == item1.getQuestionType()) {
            if (item0.getQuestionType() != 4) {
                return 0;
            } else if (!item0.groupId.equals("综合题") || item1.groupId.equals("综合题")) {
                if (!(item0.groupId.equals("综合题") || !item1.groupId.equals("综合题"))) {
                    return -1;
                }
            } else {
                return 1;
            }
        } else if (item0.getQuestionType() >= item1.getQuestionType()) {
            return 1;
        } else {
            return -1;
        }
        return 0;
    }
}
