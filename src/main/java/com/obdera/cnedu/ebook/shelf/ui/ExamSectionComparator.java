/*
 * Orders exam items by ascending question type, with a tie-break only inside type 4; any other
 * pair of equal types compares as 0.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import java.util.Comparator;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

class ExamSectionComparator implements Comparator {
    ExamSectionComparator() {
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareSections((ExamItem) object1, (ExamItem) object2);
    }

    public int compareSections(ExamItem section1, ExamItem section2) {
        int result = 0;
        if (section1.getQuestionType() == section2.getQuestionType()) {
            // Within type 4, comprehensive questions sort after the others
            if (section1.getQuestionType() == 4) {
                // groupId must be non-null here, since equals is called on it.
                boolean b1 = section1.groupId.equals("综合题");
                boolean b2 = section2.groupId.equals("综合题");
                if (b1 && !b2) {
                    result = 1;
                } else if (!b1 && b2) {
                    result = -1;
                }
            }
        } else if (section1.getQuestionType() >= section2.getQuestionType()) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }
}
