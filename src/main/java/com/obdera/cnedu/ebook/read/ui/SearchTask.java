/*
 * Searches one chapter of the open book for the activity's keyword while holding searchLock, so
 * only one task at a time runs this body. It reads the chapter's html file from the external or
 * internal book folder and builds its labels. It then scans every text element and every table
 * cell for each occurrence, adding a PositionRange with a highlighted snippet, element id, chapter
 * index and offset to searchResults. Labels of a chapter other than the one open in ReadView are
 * cleared afterwards, and the activity shows the results on the UI thread. On failure the results
 * are not shown, but isSearching is still cleared.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.util.Log;

import com.obdera.cnedu.ebook.read.data.PositionRange;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.layout.RowItem;
import com.obdera.cnedu.ebook.read.layout.TableCellItem;
import com.obdera.cnedu.ebook.read.layout.TableItem;
import com.obdera.cnedu.ebook.read.layout.TextElement;
import com.obdera.cnedu.ebook.read.util.ScreenHelper;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.frame.log.Logger;

import java.util.List;

class SearchTask implements Runnable {
    final SeachActivity activity;

    SearchTask(SeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 开启搜索同步锁 保证只有一个线程在执行
        synchronized (this.activity.searchLock) {
            try {
                this.activity.isSearching = true;

                // Only the last segment of the chapter's htmlPath is kept; e.g. a/b/c3.htm gives
                // c3.htm, which is appended to the book folder, then bookId, then htm.
                String[] fileName = SeachActivity.chapters.get(activity.currentIndex).htmlPath.split("/");
                String end = fileName[fileName.length - 1];

                // 读取该章的html内容并构建
                if (end != null) {
                    String realPath;
                    if (ReadActivity.isExternalBook) {
                        // 书籍所在的文件路径
                        realPath = ReadActivity.externalBookDir + "/"
                                + ReadActivity.bookId + "/htm/" + end;
                    } else {
                        // 书籍所在的文件路径
                        realPath = ReadActivity.internalBookDir + "/"
                                + ReadActivity.bookId + "/htm/" + end;

                    }
                    // readHtmlFile also receives the isExternalBook flag.
                    String html = ScreenHelper.readHtmlFile(
                            realPath, ReadActivity.isExternalBook);
                    SeachActivity.chapters.get(activity.currentIndex).buildLabels(
                            this.activity, html);
                }
                // A chapter that is empty after building skips the scan, but its (unchanged)
                // results are still shown.
                if (!SeachActivity.chapters.get(activity.currentIndex).isEmpty()) {
                    List<LayoutItem> items = SeachActivity.chapters
                            .get(activity.currentIndex).getLabels(
                                    this.activity.layoutInfo);
                    String paragraph = null;
                    for (int i = 0; i < items.size(); i++) {
                        LayoutItem item = items.get(i);
                        // Level 0 items are cast to TextElement and searched in text3; the item's
                        // text field becomes the result's pid.
                        if (item.level == 0) {// 文本
                            paragraph = ((TextElement) item).text3;
                            // Overlapping occurrences are found too, because each next search
                            // starts one character after the previous match; e.g. keyword aa in
                            // aaa matches at 0 and 1.
                            activity.matchIndex = paragraph
                                    .indexOf(this.activity.keyword);
                            while (activity.matchIndex >= 0) {
                                PositionRange range = new PositionRange();
                                // The snippet is built from the ranges index-15..index and
                                // index+len..index+len+15 around the red-tagged keyword; e.g. a
                                // match of length 2 at index 20 uses 5..20 and 22..37.
                                range.text = this.activity.safeSubstring(paragraph,
                                        activity.matchIndex - 15, activity.matchIndex)
                                        + "<font color=\"red\">"
                                        + this.activity.keyword
                                        + "</font>"
                                        + this.activity.safeSubstring(paragraph,
                                        activity.matchIndex
                                                + this.activity.keyword.length(),
                                        activity.matchIndex + this.activity.keyword.length() + 15);
                                range.pid = item.text;// 标签id
                                // pageIndex holds the chapter index; chapterName and sectionName
                                // are taken from the chapter's author and chapterName fields
                                // respectively.
                                range.pageIndex = this.activity.currentIndex;// 章索引
                                range.offset = activity.matchIndex;// 偏移值
                                range.chapterName = SeachActivity.chapters.get(
                                        this.activity.currentIndex).author;// 章
                                range.sectionName = SeachActivity.chapters.get(
                                        this.activity.currentIndex).chapterName;// 节
                                this.activity.searchResults.add(range);
                                // matchIndex is never negative inside the loop, so the next search
                                // always starts at matchIndex + 1.
                                activity.matchIndex = ((TextElement) item).text3
                                        .indexOf(this.activity.keyword,
                                                activity.matchIndex < 0 ? 0
                                                        : activity.matchIndex + 1);
                            }
                        }
                        // Level 2 items are tables; each cell's text is searched the same way, and
                        // the cell's label becomes the pid.
                        if (item.level == 2) {
                            // A failure inside one table is logged and the scan continues with the
                            // next item.
                            try {
                                TableItem table = (TableItem) item;
                                // 查询表格
                                if (table.rows != null) {
                                    List<RowItem> rows = table.rows;
                                    for (RowItem rowItem : rows) {
                                        if (rowItem.cells != null) {
                                            String cellText = null;
                                            List<TableCellItem> cells = rowItem.cells;
                                            for (TableCellItem cell : cells) {
                                                cellText = cell.text;
                                                activity.matchIndex = cellText
                                                        .indexOf(this.activity.keyword);
                                                while (activity.matchIndex >= 0) {
                                                    PositionRange rang2 = new PositionRange();
                                                    rang2.text = this.activity.safeSubstring(
                                                            cellText,
                                                            activity.matchIndex - 15,
                                                            activity.matchIndex)
                                                            + "<font color=\"red\">"
                                                            + this.activity.keyword
                                                            + "</font>"
                                                            + this.activity.safeSubstring(
                                                            cellText,
                                                            activity.matchIndex
                                                                    + this.activity.keyword
                                                                    .length(),
                                                            activity.matchIndex
                                                                    + this.activity.keyword
                                                                    .length()
                                                                    + 15);
                                                    rang2.pid = cell.label;// 标签id
                                                    rang2.pageIndex = this.activity.currentIndex;// 章索引
                                                    rang2.offset = activity.matchIndex;// 偏移值
                                                    rang2.chapterName = SeachActivity.chapters
                                                            .get(this.activity.currentIndex).author;// 章
                                                    rang2.sectionName = SeachActivity.chapters
                                                            .get(this.activity.currentIndex).chapterName;// 节
                                                    this.activity.searchResults.add(rang2);
                                                    activity.matchIndex = cellText
                                                            .indexOf(
                                                                    this.activity.keyword,
                                                                    activity.matchIndex < 0 ? 0
                                                                            : activity.matchIndex + 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.log(activity.tag, e.toString());
                            }
                        }
                    }
                    // 如果搜索的章不是当前章则释放该章
                    if (ReadView.getHtmlIndex() != this.activity.currentIndex) {
                        SeachActivity.chapters.get(this.activity.currentIndex)
                                .getLabels(this.activity.layoutInfo).clear();
                    }
                }

                // isSearching is cleared before the results are posted for display.
                this.activity.isSearching = false;

                this.activity.runOnUiThread(new SearchDoneRunnable(this));

            } catch (Exception e) {
                // On failure the results are not posted, but isSearching is still cleared.
                Log.d("seach exception", String.valueOf(e.getMessage()));
                e.printStackTrace();
                this.activity.isSearching = false;
            }
        }
    }
}
