/*
 * Turns lists of question ids into ExamItem lists for display. Each public loader gathers ids
 * through QuestionDao (by paper, paper part, chapter or section) and passes them to
 * buildExamItems, while loadExamItemsWithWeight uses buildWeightedExamItems. With parent grouping,
 * both builders split the ids into standalone questions and children of parent questions. They
 * load each one as PaperInfo and wrap it in an ExamItem. Then they sort the standalone items, give
 * every item a score and append the children after them. A final pass numbers items by runs of
 * equal groupId, so list order decides each item's order value.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.content.Context;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.storage.QuestionTypeDao;
import com.obdera.cnedu.ebook.exam.data.model.ChapterInfo;
import com.obdera.cnedu.ebook.exam.data.model.PaperInfo;
import com.obdera.cnedu.ebook.exam.data.model.QuestionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模拟试题的加载器
 * 
 */
public class ExamQuestionLoader {

    /**
     * 根据题目的ID获取所有的题目,之后转为{@link ExamItem}类型的列表
     * 
     * @param context
     *            上下文对象
     * @param ids
     *            所有的题目ID
     * @param username
     *            用户名
     */
    public static List<ExamItem> loadExamItems(Context context, List<String> ids, String username) {
        // Always asks for parent grouping, so child questions are split out and appended after the
        // standalone ones.
        return buildExamItems(context, ids, username, true);
    }

    /**
     * 根据题目的ID获取所有的题目,之后转为{@link ExamItem}类型的列表
     * 
     * @param context
     *            上下文对象
     * @param param
     *            所有的题目ID
     * @param username
     *            用户名
     */
    public static List<ExamItem> buildExamItems(Context context, List<String> param,
            String username, boolean includeParent) {
        // 存储试题列表
        List<ExamItem> listQuestion = null;
        // 参数判断参数是否为null或isEmpty,若是,则返回空的list
        if (null == param || param.isEmpty()) {
            // A null or empty id list gives a new empty list, never null, and the database is not
            // touched.
            listQuestion = new ArrayList<ExamItem>();
            return listQuestion;
        } else {
            // 存储大题信息
            List<ExamItem> listMajor = new ArrayList<ExamItem>();
            // 存储小题信息
            List<ExamItem> listMinor = null;
            QuestionDao dao = new QuestionDao(context);
            List<String> listMinorIds = null;

            // Parent ids found among param, and every child id the dao returns for those parents,
            // are removed from param in place, so the caller's list is changed; what remains is
            // treated as standalone questions.
            if (includeParent) {
                List<String> listParentIds = dao.getParentQuestionIds(param);
                listMinorIds = dao.getChildQuestionIds(listParentIds);
                param.removeAll(listParentIds);
                param.removeAll(listMinorIds);
            }

            // majorSize is read after the removals, so the index i given to each ExamItem counts
            // only standalone ids; a null PaperInfo is skipped but still uses up its index.
            int majorSize = param.size();
            QuestionTypeDao typeDao = new QuestionTypeDao();
            for (int i = 0; i < majorSize; i++) {
                PaperInfo paper = dao.loadQuestion(param.get(i));
                if (paper != null) {
                    // The type lookup takes the numeric type as a string plus the title, and its
                    // paper type name becomes the item's group label.
                    QuestionType questionType = typeDao.findQuestionType(paper.getType() + "",
                            paper.getTitle());
                    listMajor.add(new ExamItem(paper, dao, username, i,
                            questionType.getPaperTypeName(), false));
                }
            }
            // 根据是否包含大题选项，加载小题的信息
            if (includeParent) {
                listMinor = new ArrayList<ExamItem>();
                int minorSize = listMinorIds.size();
                // Children are indexed from majorSize upward so their indices continue after the
                // standalone ones: 3 standalone ids and 2 children give child indices 3 and 4.
                // Each child gets the fixed label 阅读理解.
                for (int n = majorSize; n < majorSize + minorSize; n++) {
                    PaperInfo subPaper = dao.loadQuestion(listMinorIds.get(n - majorSize));
                    if (subPaper != null)
                        listMinor.add(new ExamItem(subPaper, dao, username, n, "阅读理解", false));
                }
            }
            // 根据是否包含大题，对于结果集的排序加以区分
            if (!includeParent) {
                // Without grouping, items are only sorted by question type and scored by position.
                listQuestion = sortAndIndex(listMajor);
            } else {
                // With grouping, standalone items are sorted by priority and the children are
                // scored and appended after them; listMinor is non-null here because it was built
                // above under the same flag.
                listQuestion = mergeSortedItems(listMajor, listMinor, dao);
            }
            // Numbers items by runs of equal groupId, starting at 1: groupIds A, A, B, A give
            // orders 1, 1, 2, 3, so an id seen earlier but not adjacent gets a new number.
            String lastGroupId = "";
            int groupOrder = 0;
            for (ExamItem item : listQuestion) {
                if (!lastGroupId.equals(item.groupId)) {
                    groupOrder++;
                    lastGroupId = item.groupId;
                }
                item.order = groupOrder;
            }
            return listQuestion;
        }
    }

    /**
     * 根据题目的ID以及难度系数获取所结果集,之后转为{@link ExamItem}类型的列表
     * 
     * @param context
     *            上下文对象
     * @param questionList
     *            所有的题目ID
     * @param username
     *            用户名
     * @param diffculty
     *            难度系数，由外部指定
     */
    public static List<ExamItem> loadExamItemsWithWeight(Context context,
            List<String> questionList, String username, int diffculty) {
        // Same grouping as loadExamItems, but the caller's difficulty is stored on every built
        // item and the weighted sort path fills in record info.
        return buildWeightedExamItems(context, questionList, username, diffculty, true);
    }

    /**
     * 获取加权的结果集
     * 
     * @param context
     *            上下文对象
     * @param param
     *            所有的题目ID
     * @param username
     *            用户名
     * @param difficulty
     *            难度系数，由外部指定
     * @param includeParent
     *            是否包括大题选项
     */
    private static List<ExamItem> buildWeightedExamItems(Context context, List<String> param,
            String username, int difficulty, boolean includeParent) {
        List<ExamItem> listQuestion = null;
        // 判断参数
        if (null == param || param.isEmpty()) {
            listQuestion = new ArrayList<ExamItem>();
            return listQuestion;
        } else {
            List<ExamItem> listMajor = new ArrayList<ExamItem>();// 大题list
            ArrayList<ExamItem> listMinor = null;// 小题list
            QuestionDao dao = new QuestionDao(context);
            List<String> listMinorIds = null;
            if (includeParent) {
                List<String> listParentIds = dao.getParentQuestionIds(param);
                listMinorIds = dao.getChildQuestionIds(listParentIds);
                // Here children are kept only if their id was also in param, so children that were
                // not requested are neither loaded nor removed again below.
                listMinorIds.retainAll(param);
                param.removeAll(listParentIds);
                param.removeAll(listMinorIds);
            }
            int majorSize = param.size();
            QuestionTypeDao typeDao = new QuestionTypeDao();
            for (int i = 0; i < majorSize; i++) {
                // Standalone questions are read with queryQuestion while children below use
                // loadQuestion; both ExamItem constructors in this method pass true where
                // buildExamItems passes false.
                PaperInfo paper = dao.queryQuestion(param.get(i));
                if (paper != null) {
                    QuestionType questionType = typeDao.findQuestionType(paper.getType() + "",
                            paper.getTitle());
                    ExamItem examItem = new ExamItem(paper, dao, username, i,
                            questionType.getPaperTypeName(), true);
                    // difficulty comes from the caller and is the same for every item, not read
                    // from the question.
                    examItem.difficulty = difficulty;
                    listMajor.add(examItem);
                }
            }

            if (includeParent) {
                listMinor = new ArrayList<ExamItem>();
                int minorSize = listMinorIds.size();
                for (int n = majorSize; n < majorSize + minorSize; n++) {
                    PaperInfo subPaper = dao.loadQuestion(listMinorIds.get(n - majorSize));
                    if (subPaper != null) {
                        ExamItem item = new ExamItem(subPaper, dao, username, n, "阅读理解", true);
                        item.difficulty = difficulty;
                        listMinor.add(item);
                    }
                }
            }

            if (!includeParent) {
                // Without grouping, items get record info and are sorted for display, with no
                // score assigned.
                listQuestion = sortItemsForDisplay(context, listMajor, dao);
            } else {
                // With grouping, standalone items are sorted by type and the children are scored
                // and appended after them.
                listQuestion = mergeReadingItems(context, listMajor, listMinor, dao);
            }
            // Same run-based numbering as in buildExamItems, applied after sorting.
            String lastGroupId = "";
            int groupOrder = 0;
            for (ExamItem item : listQuestion) {
                if (!lastGroupId.equals(item.groupId)) {
                    groupOrder++;
                    lastGroupId = item.groupId;
                }
                item.order = groupOrder;
            }
            return listQuestion;
        }

    }

    /**
     * 排序并合并结果集
     * 
     * @param listMajor
     *            大题列表
     * @param listMinor
     *            小题列表
     * @param dao
     *            数据访问对象
     */
    private static List<ExamItem> mergeSortedItems(List<ExamItem> listMajor,
            List<ExamItem> listMinor, QuestionDao dao) {
        // Sorts standalone items in place: ascending type, with 综合题-grouped items after the others
        // within type 4.
        Collections.sort(listMajor, new QuestionPriorityComparator());
        // 给试题重新指定index
        int majorSize = listMajor.size();
        for (int i = 0; i <= majorSize - 1; i++) {
            // Standalone scores are (i + 1) * 1000 + i, so positions 0, 1, 2 give 1000, 2001,
            // 3002.
            listMajor.get(i).score = (i + 1) * 1000 + i;
        }
        // 处理阅读理解
        int n = majorSize;
        String lastGroupId2 = "";
        // groupIndex starts at majorSize - 1 so the first parent group gets majorSize after its
        // increment.
        int groupIndex = majorSize - 1;
        int groupChildIndex = 1;
        int minorSize = listMinor.size();
        // Children are scored in their list order; consecutive children with the same parent id
        // share a groupIndex and count up groupChildIndex, which resets to 1 at each new parent.
        for (; n != majorSize + minorSize; n++) {
            ExamItem item = listMinor.get(n - majorSize);
            String newGroupId = dao.getParentId(item.itemId);
            if (!lastGroupId2.equals(newGroupId)) {
                groupIndex++;
                lastGroupId2 = newGroupId;
                groupChildIndex = 1;
            } else {
                groupChildIndex++;
            }
            // With 3 standalone items, the first child of a new parent at n = 3 scores 4 * 1000 +
            // 3 + 0.01 = 4003.01, and a sibling at n = 4 scores 5003.02, so every child scores
            // above every standalone item.
            item.score = (n + 1) * 1000 + groupIndex + 0.01 * groupChildIndex;
        }
        // Children are appended unsorted after the sorted standalone items, and listMajor itself
        // is returned.
        listMajor.addAll(listMinor);
        return listMajor;
    }

    /**
     * 根据题库的ID获取获取题目列表
     * 
     * @param context
     *            上下文对象
     * @param id
     *            题库ID
     * @param username
     *            用户名
     */
    public static List<ExamItem> loadExamItemsByEbook(Context context, String id, String username) {
        QuestionDao dao = new QuestionDao(context);
        List<String> list = new ArrayList<String>();
        // 先获取试卷章中的所有的id
        List<ChapterInfo> paperParts = dao.getPaperParts(id);
        if (hasItems(paperParts)) {
            int pSize = paperParts.size();
            // 遍历试卷章，获取具体某个章中的试题
            for (int i = 0; i < pSize; i++) {
                // 根据电子书ID，试卷章ID获取裸的题目ID列表
                List<String> ids = dao.getPaperQuestionIds(id, paperParts.get(i).getChapterId());
                list.addAll(ids);
            }
        } else {
            // 根据试卷ID以及用户名来获取对应的id列表
            list = dao.getQuestionIdsByPaperAndUser(id, username);
            // 加载或构建素材
            return loadExamItems(context, list, username);
        }
        List<ExamItem> listExamItems1 = loadExamItems(context, list, username);
        return listExamItems1;
    }

    /**
     * 根据试题章的ID获取题目列表
     * 
     * @param context
     *            上下文对象
     * @param username
     *            用户名
     * @param bookId
     *            试题书的ID
     * @param chapterId
     *            试题章的ID
     */
    public static List<ExamItem> loadExamItemsByChapter(Context context, String username,
            String bookId, String chapterId) {
        QuestionDao dao = new QuestionDao(context);
        // 获取试题ID列表
        List<String> list = dao.getQuestionIdsBySection(bookId, chapterId);
        // 构建题目内容
        List<ExamItem> listExams = loadExamItems(context, list, username);
        // 返回给客户端需要的题目列表
        return listExams;
    }

    /**
     * 根据试题小节的ID获取题目列表
     * 
     * @param context
     *            上下文对象
     * @param username
     *            用户名
     * @param bookId
     *            试题书的ID
     * @param sectionId
     *            试题小节的ID
     */
    public static List<ExamItem> loadExamItemsBySection(Context context, String username,
            String bookId, String sectionId) {
        QuestionDao dao = new QuestionDao(context);
        // 获取试题ID列表
        List<String> list = dao.getQuestionIdsByChapter(bookId, sectionId);
        // 构建题目内容
        List<ExamItem> listExams = loadExamItems(context, list, username);
        // 返回给客户端需要的题目列表
        return listExams;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private static boolean hasItems(List list) {
        return null != list && list.size() != 0;
    }

    /**
     * Sorts by question type, keeping input order among equal types, then sets score to the
     * 0-based position.
     */
    private static List<ExamItem> sortAndIndex(List<ExamItem> reading) {
        Collections.sort(reading, new QuestionIdComparator());
        int majorSise = reading.size();
        for (int i = 0; i <= majorSise - 1; i++) {
            reading.get(i).score = i;
        }
        return reading;
    }

    /**
     * 对集合中数据进行排序，方便前台展示
     * 
     * @param context
     *            上下文对象
     * @param items
     *            要排序的集合
     * @param dao
     *            数据访问类
     * @return 数据排序后的集合
     */
    private static List<ExamItem> sortItemsForDisplay(Context context, List<ExamItem> items,
            QuestionDao dao) {
        /* 添加试题的记录信息 */
        String uid = AppSettings.getInstance().getUid();
        for (ExamItem item : items) {
            // Each item is filled with record info for the current uid from AppSettings before the
            // sort runs.
            dao.fillRecordInfo(uid, item);
        }
        // 如果不为空，则排序
        if (null != items && !items.isEmpty()) {
            // Order comes from SortKeyComparator; this path assigns no score.
            Collections.sort(items, new SortKeyComparator());
        }
        return items;
    }

    /**
     * Weighted counterpart of mergeSortedItems. It fills record info for the current uid on both
     * lists and sorts standalone items with QuestionTypeComparator. Then it scores and appends the
     * children the same way.
     */
    private static List<ExamItem> mergeReadingItems(Context context, List<ExamItem> listMajor,
            ArrayList<ExamItem> list2, QuestionDao dao) {
        /* 添加试题的记录信息 */
        String uid = AppSettings.getInstance().getUid();
        for (ExamItem item : listMajor) {
            dao.fillRecordInfo(uid, item);
        }
        for (ExamItem item : list2) {
            dao.fillRecordInfo(uid, item);
        }

        Collections.sort(listMajor, new QuestionTypeComparator());
        int majorSize = listMajor.size();
        int i = 1;
        for (; i <= majorSize; i++) {
            // i runs from 1, so the scores equal those of mergeSortedItems: 1000, 2001, 3002 for
            // the first three items.
            listMajor.get(i - 1).score = i * 1000 + i - 1;
        }
        // 处理阅读理解
        int n = majorSize;
        String lastGroupId2 = "";
        int groupIndex = majorSize - 1;
        int groupChildIndex = 1;
        int minorSize = list2.size();
        for (; n != majorSize + minorSize; n++) {
            ExamItem item = list2.get(n - majorSize);
            String newGroupId = dao.getParentId(item.itemId);
            if (!lastGroupId2.equals(newGroupId)) {
                groupIndex++;
                lastGroupId2 = newGroupId;
                groupChildIndex = 1;
            } else {
                groupChildIndex++;
            }
            item.score = (n + 1) * 1000 + groupIndex + 0.01 * groupChildIndex;
        }
        listMajor.addAll(list2);
        return listMajor;
    }
}
