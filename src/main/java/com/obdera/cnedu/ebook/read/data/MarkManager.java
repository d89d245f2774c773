/*
 * Tracks the text pieces laid out on the current page as NotePosition entries, each with a screen
 * rect, element id, offset and optional mark strings. Touch input moves a selection
 * (selLeft/selTop/selRight/selBottom) over those entries. The same list drives painting of marks,
 * the selection and its handles, tap hit-testing, and building an ActionRecord note from the
 * selection and the chapter's labels. Up to three shared managers sit in static slots picked by
 * index 1, 2 or 3, and slot 2 is the same object the no-argument getInstance returns. Callers fill
 * the list with addItem before selecting, drawing or hit-testing; drawHandles must run before
 * handleAt gives useful answers.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obdera.cnedu.ebook.read.layout.ButtonItem;
import com.obdera.cnedu.ebook.read.layout.ImageItem;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.element.PracItem;
import com.obdera.cnedu.ebook.read.layout.TableItem;
import com.obdera.cnedu.ebook.read.layout.TextElement;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 笔记管理类
 */
public class MarkManager {
    /**
     * Slot shared by getInstance() and getInstance(2); clearAll empties the lists of all three
     * slots that hold an instance.
     */
    private static MarkManager defaultInstance = null;
    private static MarkManager firstInstance = null;
    private static MarkManager thirdInstance = null;

    /**
     * Handle hit areas written by drawHandles and read by handleAt; until the first drawHandles
     * both are empty rects, which contain no point.
     */
    private Rect startRect = new Rect();
    private Rect endRect = new Rect();


    /**
     * 选择区域坐标
     */
    public int selLeft = -1, selTop = -1, selRight = -1, selBottom = -1;

    /**
     * True until addItem runs, and set back to true by clearAll; only isCleared reads it.
     */
    private boolean cleared = true;
    /**
     * Kept in insertion order, and every scan treats that order as reading order, e.g.
     * drawSelection paints from the entry holding the start point up to the one holding the end
     * point.
     */
    private List<NotePosition> items = new ArrayList();

    /**
     * Instances come only from the static getInstance, setInstance and resetInstance paths.
     */
    private MarkManager() {
    }

    public static MarkManager getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new MarkManager();
        }
        return defaultInstance;
    }

    /**
     * Indexes 1 and 3 lazily create their own managers and 2 lazily creates the default one; any
     * other index returns the default slot as it is, which is null if nothing created it yet.
     */
    public static MarkManager getInstance(int index) {
        MarkManager result = null;
        switch (index) {
            case 1:
                if (firstInstance == null) {
                    firstInstance = new MarkManager();
                }
                result = firstInstance;

                break;
            case 2:
                if (defaultInstance == null) {
                    defaultInstance = new MarkManager();
                }
                result = defaultInstance;

                break;
            case 3:
                if (thirdInstance == null) {
                    thirdInstance = new MarkManager();
                }
                result = thirdInstance;

                break;
            default:
                result = defaultInstance;

        }
        return result;
    }

    /**
     * Overwrites one slot, null included; indexes other than 1 to 3 are ignored.
     */
    public static void setInstance(int index, MarkManager instance) {
        switch (index) {
            case 1:
                firstInstance = instance;

                break;
            case 2:
                defaultInstance = instance;

                break;
            case 3:
                thirdInstance = instance;
        }

    }

    /**
     * Puts a fresh empty manager in the slot; the old object keeps its items and selection, so
     * code still holding it sees the old data.
     */
    public static void resetInstance(int index) {
        switch (index) {
            case 1:
                firstInstance = new MarkManager();

                break;
            case 2:
                defaultInstance = new MarkManager();

                break;
            case 3:
                thirdInstance = new MarkManager();
        }

    }

    /**
     * Empties each existing manager's list in place and keeps the objects, so held references stay
     * valid; selection fields and handle rects are left as they were.
     */
    public static void clearAll() {
        if (defaultInstance != null) {
            if (defaultInstance.items != null) {
                defaultInstance.items.clear();
            } else {
                defaultInstance.items = new ArrayList();
            }

            defaultInstance.cleared = true;
        }

        if (firstInstance != null) {
            if (firstInstance.items != null) {
                firstInstance.items.clear();
            } else {
                firstInstance.items = new ArrayList();
            }

            firstInstance.cleared = true;
        }

        if (thirdInstance != null) {
            if (thirdInstance.items != null) {
                thirdInstance.items.clear();
            } else {
                thirdInstance.items = new ArrayList();
            }

            thirdInstance.cleared = true;
        }

    }

    /**
     * No duplicate check: adding the same position twice makes it drawn and hit-tested twice.
     */
    public void addItem(NotePosition pos) {
        cleared = false;
        items.add(pos);
    }

    /**
     * Selects the whole line under touchY. An entry counts as on that line when touchY lies within
     * half a line spacing above its top or below its bottom. The first such entry gives left, top
     * and bottom, and the last gives right. Example: spacing 10, entries with top 100 and bottom
     * 130, touchY 97: 95 < 97 < 135 matches, so the selection runs from the first entry's left to
     * the last one's right on that line. If no entry matches, the selection fields stay unchanged.
     */
    public void updateSelection(int touchX, int touchY) {
        Rect tempPos = new Rect(0, 0, 0, 0);
        int curRight = 0;

        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i).rect.top - ReadPaints.getLineSpacing() / 2) < touchY && (items.get(i).rect.bottom + ReadPaints.getLineSpacing() / 2) > touchY) {
                // A left of 0 is read as "not set yet", so only the first matching entry fills
                // left, top and bottom.
                if (tempPos.left == 0) {
                    tempPos.left = items.get(i).rect.left;
                    tempPos.top = items.get(i).rect.top;
                    tempPos.bottom = items.get(i).rect.bottom;
                }

                curRight = items.get(i).rect.right;
            } else if (items.get(i).rect.bottom + ReadPaints.getLineSpacing() / 2 > touchY) {
                // Reached for an entry that lies wholly below the touch band; once a match has
                // been seen, right is pinned to the last matched entry's right.
                if (curRight != 0) {
                    tempPos.right = curRight;
                }
            }
        }

        // When no later entry pinned the right edge, the last matched entry supplies it.
        if (tempPos.left != 0) {
            if (tempPos.right == 0) {
                tempPos.right = curRight;
            }


            selLeft = tempPos.left;
            selTop = tempPos.top;
            selRight = tempPos.right;
            selBottom = tempPos.bottom;
        }

    }

    /**
     * Moves the start handle when isStart is 1 and the end handle otherwise. An entry on the
     * touched line that also spans x horizontally snaps that end to the entry itself. Failing
     * that, the whole line's extent is used, as in updateSelection. Each move is refused when it
     * would put the start after the end or the end before the start.
     */
    public void extendSelection(int isStart, int x, int y) {
        Rect tempPos = new Rect(0, 0, 0, 0);
        int currentRight = 0;

        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i).rect.top - ReadPaints.getLineSpacing() / 2) < y && items.get(i).rect.bottom + ReadPaints.getLineSpacing() / 2 > y) {
                // A direct hit always returns here, even when the move is refused, so the
                // whole-line fallback below runs only when no entry spans x.
                if (items.get(i).rect.left <= x && items.get(i).rect.right >= x) {
                    if (isStart == 1) {
                        // Start may move only to an entry ending at or before the current end.
                        // Example: selBottom 130 and selRight 400; an entry with bottom 130 and
                        // right 350 is accepted, one with right 450 is refused, and one with
                        // bottom 100 is accepted.
                        if (items.get(i).rect.bottom <= selBottom && (items.get(i).rect.bottom != selBottom || items.get(i).rect.right <= selRight)) {
                            selLeft = items.get(i).rect.left;
                            selTop = items.get(i).rect.top;
                        }

                        return;
                    } else {
                        // End may not land on an entry above the start line, or left of the start
                        // on the same line.
                        if (items.get(i).rect.top < selTop || items.get(i).rect.top == selTop && items.get(i).rect.left < selLeft) {
                            return;
                        }

                        selRight = items.get(i).rect.right;
                        selBottom = items.get(i).rect.bottom;
                        return;
                    }
                }

                if (tempPos.left == 0) {
                    tempPos.left = items.get(i).rect.left;
                    tempPos.top = items.get(i).rect.top;
                    tempPos.bottom = items.get(i).rect.bottom;
                }

                currentRight = items.get(i).rect.right;
            } else if (items.get(i).rect.bottom + ReadPaints.getLineSpacing() / 2 > y) {
                // Same right-edge pinning as in updateSelection: an entry below the band closes
                // the line extent.
                if (currentRight != 0) {
                    tempPos.right = currentRight;
                }
            }
        }

        if (tempPos.left != 0) {
            if (tempPos.right == 0) {
                tempPos.right = currentRight;
            }

            // Line fallback: the start takes the line's left and top only if the line does not end
            // below the current end; the end takes the line's right and bottom only if the line is
            // not above the start.
            if (isStart == 1) {
                if (tempPos.bottom <= selBottom) {
                    selLeft = tempPos.left;
                    selTop = tempPos.top;
                }
            } else {
                if (tempPos.top < selTop) {
                    return;
                }

                selRight = tempPos.right;
                selBottom = tempPos.bottom;
            }
        }

    }

    /**
     * Paints in layers, each a full pass over the list: highlight boxes, tiled wave strips, first
     * underline, second underline, then the two icon kinds. Later layers cover earlier ones.
     * Holding the lock on this keeps the icon rects and flags rewritten here consistent for this
     * pass.
     */
    public void drawMarks(Canvas canvas) {
        synchronized (this) {
            Rect fromRect = new Rect(0, 0, ReadActivity.waveBitmap.getWidth(), ReadActivity.waveBitmap.getHeight());
            // Underline offsets below each entry's bottom: a size-derived part plus 5 or 9
            // density-scaled pixels, so the two underline kinds fall on separate rows. Example:
            // text size 40 and density 2 give textSize 2, lineTop 12 and lineBottom 20.
            int textSize = ReadPaints.getTextSize() / 20;
            int lineTop = textSize + (int) (5.0F * ReadPaints.density);
            int lineBottom = textSize + (int) (9.0F * ReadPaints.density);
            // Icon hit rects use 90% of the bitmap width and half its height, and they anchor the
            // icons; the bitmaps themselves are drawn at full size from the rect's top-left
            // corner.
            int icon_q_width = ReadActivity.lineMarkIcon.getWidth() * 9 / 10;
            int icon_q_height = ReadActivity.lineMarkIcon.getHeight() / 2;
            int icon_x_width = ReadActivity.secondLineMarkIcon.getWidth() * 9 / 10;
            int icon_x_height = ReadActivity.secondLineMarkIcon.getHeight() / 2;

            int i;
            for (i = 0; i < items.size(); i++) {

                if (items.get(i).highlightMark != null) {
                    canvas.drawRect(items.get(i).rect, ReadPaints.getLinePaint());
                }
            }

            // 波浪线位图平铺在文字下方
            for (i = 0; i < items.size(); i++) {
                // Only the source's right edge is reset per entry; its left edge carries over from
                // the previous wave entry, so the wave pattern continues across adjacent pieces
                // instead of restarting.
                fromRect.right = ReadActivity.waveBitmap.getWidth();
                if (items.get(i).waveMark != null) {
                    Rect toRect = new Rect(items.get(i).rect);
                    // The wave strip sits textSize pixels below the entry's bottom and is as tall
                    // as the wave bitmap.
                    toRect.top = toRect.bottom + textSize;
                    toRect.bottom = toRect.bottom + textSize + fromRect.bottom;

                    // Tiles the bitmap across the entry's width. Example: bitmap width 30, entry
                    // width 70, source left 0: two full 30-pixel tiles, then a 10-pixel partial
                    // tile; the source left is left at 10, so the next wave entry continues from
                    // there.
                    while (toRect.left < toRect.right) {
                        // Only the last, partial tile takes this branch; it trims the source to
                        // the remaining width and records where the pattern stopped.
                        if (fromRect.right - fromRect.left > toRect.right - toRect.left) {
                            fromRect.right = fromRect.left + toRect.right - toRect.left;
                            canvas.drawBitmap(ReadActivity.waveBitmap, fromRect, toRect, null);
                            fromRect.left = fromRect.left + toRect.right - toRect.left;
                            break;
                        }


                        // Full tile: shrink the target to one bitmap width, draw, then restore the
                        // target's right edge and step its left edge forward.
                        toRect.right = toRect.left + fromRect.right - fromRect.left;
                        canvas.drawBitmap(ReadActivity.waveBitmap, fromRect, toRect, null);
                        toRect.right = items.get(i).rect.right;
                        toRect.left = toRect.left + fromRect.right - fromRect.left;
                        fromRect.left = 0;
                    }
                } else {
                    // A gap in the wave marks restarts the pattern at the bitmap's left edge for
                    // the next wave entry.
                    fromRect.left = 0;
                }
            }

            for (i = 0; i < items.size(); i++) {


                if (items.get(i).lineMark != null) {
                    // First underline row, at lineTop below the entry, drawn with the stroke
                    // paint.
                    canvas.drawLine(items.get(i).rect.left, items.get(i).rect.bottom + lineTop, items.get(i).rect.right, items.get(i).rect.bottom + lineTop, ReadPaints.getStrokePaint());
                }
            }

            for (i = 0; i < items.size(); i++) {


                if (items.get(i).secondLineMark != null) {
                    // Second underline row, lower at lineBottom, drawn with the accent paint.
                    canvas.drawLine(items.get(i).rect.left, items.get(i).rect.bottom + lineBottom, items.get(i).rect.right, items.get(i).rect.bottom + lineBottom, ReadPaints.getAccentPaint());
                }
            }

            // Icon rects and shift flags are rebuilt on every pass, so placement never starts from
            // a rect shifted in an earlier pass.
            for (i = 0; i < items.size(); i++) {
                items.get(i).lineIconRect = null;
                items.get(i).secondLineIconRect = null;
                items.get(i).iconShifted = false;
            }

            // Entries are handled in list order, so placeIconNearby only sees icon rects already
            // set in this pass: those of earlier entries and, for the second icon, the same
            // entry's first icon.
            for (i = 0; i < items.size(); i++) {
                int x;
                int y;
                // First try to sit beside a neighbour's other-kind icon; otherwise place at the
                // underline's right end. The icon is lifted by half its rect height so it
                // straddles the line. Kind codes 4 and 8 match the map keys getElementsAt uses for
                // these marks.
                if (items.get(i).lineMark != null && items.get(i).showLineIcon) {
                    if (placeIconNearby(i, icon_q_width, 4)) {
                        canvas.drawBitmap(ReadActivity.lineMarkIcon, items.get(i).lineIconRect.left, items.get(i).lineIconRect.top, null);
                    } else if (!items.get(i).iconShifted) {
                        // Default spot: right-aligned to the entry, with its stored rect later
                        // used for tap hits.
                        x = items.get(i).rect.right - icon_q_width;
                        y = items.get(i).rect.bottom + lineTop - icon_q_height;
                        items.get(i).lineIconRect = new Rect(x, y, x + icon_q_width, y + icon_q_height);
                        canvas.drawBitmap(ReadActivity.lineMarkIcon, x, y, null);
                    }
                }

                if (items.get(i).secondLineMark != null && items.get(i).showSecondLineIcon) {
                    if (placeIconNearby(i, icon_x_width, 8)) {
                        canvas.drawBitmap(ReadActivity.secondLineMarkIcon, items.get(i).secondLineIconRect.left, items.get(i).secondLineIconRect.top, null);
                    } else if (!items.get(i).iconShifted) {
                        // Same default placement for the second icon, on the lower underline row.
                        x = items.get(i).rect.right - icon_x_width;
                        y = items.get(i).rect.bottom + lineBottom - icon_x_height;
                        items.get(i).secondLineIconRect = new Rect(x, y, x + icon_x_width, y + icon_x_height);
                        canvas.drawBitmap(ReadActivity.secondLineMarkIcon, x, y, null);
                    }
                }
            }

        }
    }

    // 图标与相邻位置的另一种图标重叠时，将其挪到旁边
    private boolean placeIconNearby(int x, int gap, int kind) {
        // Looks for an entry within three positions before or two after x (x itself included) on
        // the same text line. That entry must be left-aligned with x to within one icon width and
        // carry the other kind of icon. Kind 8 checks neighbours' first-kind icons and kind 4
        // checks second-kind icons. Only the first such neighbour is used. It gets iconShifted
        // set, and x's icon rect is placed against it.
        boolean result = false;
        int priorCount = items.size();
        // Window bounds. Example: with 10 entries, x 5 scans indexes 2 to 7 and x 8 scans 5 to 9.
        priorCount = x < items.size() - 3 ? x + 3 : priorCount;
        int firstId = x >= 3 ? x - 3 : 0;

        for (int i = firstId; i < priorCount; i++) {
            NotePosition tag = items.get(i);
            if (tag != null) {
                int curX = items.get(x).rect.left;
                int curBottom = items.get(x).rect.bottom;
                if (tag.lineIconRect != null && kind == 8) {
                    // The neighbour must share the same bottom, i.e. the same line, and start
                    // within one icon width of x.
                    if (tag.rect.bottom == curBottom && Math.abs(tag.rect.left - curX) < tag.lineIconRect.width()) {
                        // Near the left margin (icon left minus footer under two icon widths) the
                        // new icon goes just right of the neighbour's, gap pixels wide. Example:
                        // width 27, footer 16, neighbour left 50: 34 < 54, so it is placed at the
                        // neighbour's right edge.
                        if (tag.lineIconRect.left - ReadPaints.getFooterSize() < tag.lineIconRect.width() * 2) {
                            items.get(x).secondLineIconRect = new Rect(tag.lineIconRect.right, tag.lineIconRect.top, tag.lineIconRect.right + gap, tag.lineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        } else if (ReadPaints.screenWidth - tag.lineIconRect.right - ReadPaints.getFooterSize() < tag.lineIconRect.width()) {
                            // Near the right margin, shift left by gap; otherwise, below, shift
                            // right by gap, keeping the neighbour's height and row.
                            items.get(x).secondLineIconRect = new Rect(tag.lineIconRect.left - gap, tag.lineIconRect.top, tag.lineIconRect.right - gap, tag.lineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        } else {
                            items.get(x).secondLineIconRect = new Rect(tag.lineIconRect.left + gap, tag.lineIconRect.top, tag.lineIconRect.right + gap, tag.lineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        }
                        break;
                    }
                } else if (tag.secondLineIconRect != null && kind == 4) {
                    if (tag.rect.bottom == curBottom && Math.abs(tag.rect.left - curX) < tag.secondLineIconRect.width()) {
                        if (tag.secondLineIconRect.left - ReadPaints.getFooterSize() < tag.secondLineIconRect.width() * 2) {
                            items.get(x).lineIconRect = new Rect(tag.secondLineIconRect.right, tag.secondLineIconRect.top, tag.secondLineIconRect.right + gap, tag.secondLineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        } else if (ReadPaints.screenWidth - tag.secondLineIconRect.right - ReadPaints.getFooterSize() < tag.secondLineIconRect.width()) {
                            items.get(x).lineIconRect = new Rect(tag.secondLineIconRect.left - gap, tag.secondLineIconRect.top, tag.secondLineIconRect.right - gap, tag.secondLineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        } else {
                            items.get(x).lineIconRect = new Rect(tag.secondLineIconRect.left + gap, tag.secondLineIconRect.top, tag.secondLineIconRect.right + gap, tag.secondLineIconRect.bottom);
                            items.get(i).iconShifted = true;
                            result = true;
                        }
                        break;
                    }
                }
            }
        }

        return result;
    }

    public void drawSelection(Canvas canvas) {
        // All four coordinates must be positive; clearSelection's -1 values and any 0 mean no
        // selection.
        if (selLeft <= 0 || selTop <= 0 || selRight <= 0 || selBottom <= 0) {
            return;
        }

        boolean drawing = false;

        // Paints from the entry holding the start point through the entry holding the end point;
        // if no entry holds the end, painting runs to the list's end.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).rect.contains(selLeft, selTop)) {
                drawing = true;
            }

            if (drawing) {
                canvas.drawRect(items.get(i).rect, ReadPaints.getHintPaint());
            }

            // One pixel is subtracted because Rect.contains excludes the right and bottom edges,
            // and selRight/selBottom are copied from entry edges.
            if (items.get(i).rect.contains(selRight - 1, selBottom - 1)) {
                return;
            }
        }

    }

    /**
     * Draws the start handle centred on selLeft and resting on top of selTop, and the end handle
     * centred on selRight and hanging below selBottom. It then paints the selection over the page.
     */
    public void drawHandles(Canvas canvas, Bitmap tl, Bitmap br) {
        if (selLeft <= 0 || selTop <= 0 || selRight <= 0 || selBottom <= 0) {
            return;
        }
        canvas.drawBitmap(tl, selLeft - (tl.getWidth() / 2), selTop - tl.getHeight(), null);
        canvas.drawBitmap(br, selRight - (br.getWidth() / 2), selBottom, null);
        // Stores the handle areas for handleAt; they match the drawn bitmaps' bounds exactly.
        startRect = new Rect(selLeft - (tl.getWidth() / 2), selTop - tl.getHeight(), selLeft + (tl.getWidth() / 2), selTop);
        endRect = new Rect(selRight - (br.getWidth() / 2), selBottom, selRight + (br.getWidth() / 2), selBottom + br.getHeight());
        drawSelection(canvas);
    }

    public boolean hasSelection() {
        return selLeft > 0 && selTop > 0 && selRight > 0 && selBottom > 0;
    }

    /**
     * Returns 1 on the start handle and 2 on the end handle. It returns 3 when y lies strictly
     * between the start handle's top and the end handle's bottom, at any x, and 0 otherwise. Rects
     * come from the last drawHandles and are not reset by clearSelection.
     */
    public int handleAt(int x, int y) {
        if (startRect.contains(x, y)) {
            return 1;
        } else if (endRect.contains(x, y)) {
            return 2;
        } else return (y > startRect.top && y < endRect.bottom) ? 3 : 0;
    }

    /**
     * Negative values make hasSelection, drawSelection and drawHandles treat the selection as
     * absent.
     */
    public void clearSelection() {
        selLeft = -1;
        selTop = -1;
        selRight = -1;
        selBottom = -1;
    }

    public boolean isCleared() {
        return cleared;
    }

    /**
     * Builds a note for the current selection in the current chapter. The first loop finds the
     * entries at the selection's corners and collects record keys from getRecordKey(rankType) for
     * every entry from start to end. When a corner entry, or its neighbour, has a key, that corner
     * widens to the stored record's bounds. The second loop extracts up to 20 characters before,
     * the selected text, and up to 19 characters after. Returns null when either corner is
     * missing.
     */
    public ActionRecord createNote(String readStyle, int rankType) {
        ActionRecord bm = new ActionRecord();
        bm.recordId = UUID.randomUUID().toString();
        ChapterLoader htm = (ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
        bm.chapterName = htm.author;
        bm.chapterId = htm.cover;
        bm.source = htm.source;
        // Book title is filled only when the chapter's currentPage is 0; otherwise it is an empty
        // string.
        if (htm.currentPage == 0) {
            bm.bookTitle = htm.bookTitle;
        } else {
            bm.bookTitle = "";
        }

        bm.token = htm.getToken();
        // Creation time to the minute, in the default locale and time zone.
        bm.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        bm.bookId = ReadActivity.bookId;
        bm.userId = readStyle;
        bm.content = "";
        bm.relatedKeys = "";
        String startPosition = null;
        String endPosition;
        boolean startFound = false;

        int iElement = 0;

        String beforeText;
        while (true) {
            // Running out of entries before the end corner is found leaves endPosition null, so
            // the method returns null.
            if (iElement >= this.items.size()) {
                endPosition = null;
                break;
            }


            // The start entry is the one containing the selection's top-left point.
            if (this.items.get(iElement).rect.contains(this.selLeft, this.selTop)) {
                startPosition = this.items.get(iElement).elementId + ":" + this.items.get(iElement).offset;
                bm.startId = this.items.get(iElement).elementId;
                bm.startOffset = this.items.get(iElement).offset;
                // A start entry without a key borrows the previous entry's key, so a selection
                // beginning just after a marked piece still links to it.
                beforeText = this.items.get(iElement).getRecordKey(rankType);
                if (beforeText == null && iElement > 0) {
                    beforeText = this.items.get(iElement - 1).getRecordKey(rankType);
                }

                // Keys are joined with ";", and a key already present as a substring of the joined
                // text is skipped.
                if (beforeText != null && !bm.relatedKeys.contains(beforeText)) {
                    bm.relatedKeys += (bm.relatedKeys.length() == 0 ? "" : ";") + beforeText;
                    try {
                        ReadRecordDao read_saver = new ReadRecordDao();
                        // The stored record is read as "startId:startOffset;endId:endOffset"; the
                        // first part replaces this note's start. Any exception keeps the
                        // entry-based start.
                        String record = read_saver.getActionJson(beforeText).split(";")[0];
                        String[] parts = record.split(":");
                        startPosition = parts[0] + ":" + parts[1];
                        bm.startId = parts[0];
                        bm.startOffset = Integer.parseInt(parts[1]);
                    } catch (Exception ex) {
                    }
                }

                // Once set, every later entry up to the end corner adds its key below.
                startFound = true;
            }

            if (startFound) {
                beforeText = this.items.get(iElement).getRecordKey(rankType);
                if (beforeText != null && !bm.relatedKeys.contains(beforeText)) {
                    bm.relatedKeys += (bm.relatedKeys.length() == 0 ? "" : ";") + beforeText;
                }
            }


            // Checked in the same iteration as the start, so a selection inside a single entry
            // yields both corners.
            if (this.items.get(iElement).rect.contains(this.selRight - 1, this.selBottom - 1)) {
                endPosition = this.items.get(iElement).elementId + ":" + this.items.get(iElement).offset;
                bm.endId = this.items.get(iElement).elementId;
                bm.endOffset = this.items.get(iElement).offset;
                beforeText = this.items.get(iElement).getRecordKey(rankType);
                // An end entry without a key borrows the next entry's key.
                if (beforeText == null && iElement + 1 < this.items.size()) {
                    beforeText = this.items.get(iElement + 1).getRecordKey(rankType);
                }

                if (beforeText != null) {
                    if (!bm.relatedKeys.contains(beforeText)) {
                        bm.relatedKeys += (bm.relatedKeys.length() == 0 ? "" : ";") + beforeText;
                    }

                    try {
                        ReadRecordDao e = new ReadRecordDao();
                        // The second part of the stored record replaces this note's end.
                        String record = e.getActionJson(beforeText).split(";")[1];
                        String[] parts = record.split(":");
                        endPosition = parts[0] + ":" + parts[1];
                        bm.endId = parts[0];
                        bm.endOffset = Integer.parseInt(parts[1]);
                        // The loop stops at the end corner whether or not the record lookup
                        // succeeds.
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                } else {
                    break;
                }
            }

            ++iElement;
        }

        // 取选区前 20 字、选中文字及选区后的文字
        List<LayoutItem> hLabels = ((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).labels;
        // Parts of the extracted context; isNoted marks that the walk is between the start and end
        // elements.
        String headText = "";
        String noteText = "";
        String afterText = "";
        boolean isNoted = false;

        int iItem = 0;

        while (iItem < hLabels.size()) {
            // Level 2 labels are cast to tables. Their cells are matched either through child text
            // elements or, for cells without children, through an id built as "<table
            // text>-<row>-<col>".
            if (hLabels.get(iItem).level == 2) {
                TableItem table = (TableItem) hLabels.get(iItem);

                try {
                    for (int iRow = 0; iRow < table.rows.size(); iRow++) {
                        for (int iCol = 0; iCol < table.rows.get(iRow).cells.size(); iCol++) {
                            if (table.rows.get(iRow).cells.get(iCol).children != null && table.rows.get(iRow).cells.get(iCol).children.size() > 0) {
                                for (int iChild = 0; iChild < table.rows.get(iRow).cells.get(iCol).children.size(); iChild++) {
                                    String fid = table.rows.get(iRow).cells.get(iCol).children.get(iChild).text;
                                    if (bm.startId.equals(fid) && table.rows.get(iRow).cells.get(iCol).children.get(iChild).level == 0) {
                                        int length = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.length();
                                        // Up to 20 characters before the start. Example:
                                        // startOffset 35 takes characters 15 to 34, and
                                        // startOffset 8 takes 0 to 7.
                                        if (bm.startOffset <= 20) {
                                            headText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(0, bm.startOffset);
                                        } else {
                                            headText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(bm.startOffset - 20, bm.startOffset);
                                        }

                                        // For a multi-element selection the note starts with the
                                        // rest of the start element; whole middle elements are
                                        // appended, and then the end element's text up to and
                                        // including endOffset.
                                        if (!bm.startId.equals(bm.endId)) {
                                            noteText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(bm.startOffset, length);
                                        }

                                        isNoted = true;
                                    }

                                    if (isNoted && !bm.endId.equals(fid) && !fid.equals(bm.startId) && table.rows.get(iRow).cells.get(iCol).children.get(iChild).level == 0) {
                                        noteText = noteText + ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3;
                                    }

                                    if (bm.endId.equals(fid) && table.rows.get(iRow).cells.get(iCol).children.get(iChild).level == 0) {
                                        int length = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.length();
                                        // Text after the end runs from endOffset+1 for at most 19
                                        // characters. Example: length 50 and endOffset 40 take 41
                                        // to 49; endOffset 10 takes 11 to 29.
                                        if (length - bm.endOffset <= 20) {
                                            afterText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(bm.endOffset + 1, length);
                                        } else {
                                            afterText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(bm.endOffset + 1, bm.endOffset + 20);
                                        }

                                        if (!bm.startId.equals(bm.endId)) {
                                            noteText = noteText + ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(0, bm.endOffset + 1);
                                        } else {
                                            // Start and end in the same element: the note is
                                            // characters startOffset to endOffset inclusive.
                                            noteText = ((TextElement) table.rows.get(iRow).cells.get(iCol).children.get(iChild)).text3.substring(bm.startOffset, bm.endOffset + 1);
                                        }

                                        isNoted = false;
                                        // This break leaves only the child loop; the table's
                                        // remaining cells and the later labels are still visited,
                                        // but with isNoted false nothing more is appended.
                                        break;
                                    }
                                }
                            } else {
                                String cellId = hLabels.get(iItem).text + "-" + iRow + "-" + iCol;
                                if (bm.startId.equals(cellId)) {
                                    int length = table.rows.get(iRow).cells.get(iCol).text.length();
                                    if (bm.startOffset <= 20) {
                                        headText = table.rows.get(iRow).cells.get(iCol).text.substring(0, bm.startOffset);
                                    } else {
                                        headText = table.rows.get(iRow).cells.get(iCol).text.substring(bm.startOffset - 20, bm.startOffset);
                                    }

                                    if (!bm.startId.equals(bm.endId)) {
                                        noteText = table.rows.get(iRow).cells.get(iCol).text.substring(bm.startOffset, length);
                                    }

                                    isNoted = true;
                                }

                                if (isNoted && !bm.endId.equals(cellId) && !cellId.equals(bm.startId)) {
                                    noteText = noteText + table.rows.get(iRow).cells.get(iCol).text;
                                }

                                if (bm.endId.equals(cellId)) {
                                    int length = table.rows.get(iRow).cells.get(iCol).text.length();
                                    if (length - bm.endOffset <= 20) {
                                        afterText = table.rows.get(iRow).cells.get(iCol).text.substring(bm.endOffset + 1, length);
                                    } else {
                                        afterText = table.rows.get(iRow).cells.get(iCol).text.substring(bm.endOffset + 1, bm.endOffset + 20);
                                    }

                                    if (!bm.startId.equals(bm.endId)) {
                                        noteText = noteText + table.rows.get(iRow).cells.get(iCol).text.substring(0, bm.endOffset + 1);
                                    } else {
                                        noteText = table.rows.get(iRow).cells.get(iCol).text.substring(bm.startOffset, bm.endOffset + 1);
                                    }

                                    isNoted = false;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception inside a table, such as a failed cast or an offset out of
                    // range, ends the whole label walk with whatever text was gathered.
                    break;
                }
            } else {
                // Outside tables only level 0 labels are read, as text elements matched by their
                // text against the start and end ids.
                if (hLabels.get(iItem).text.equals(bm.startId) && hLabels.get(iItem).level == 0) {
                    int maxRow = ((TextElement) hLabels.get(iItem)).text3.length();
                    if (bm.startOffset <= 20) {
                        headText = ((TextElement) hLabels.get(iItem)).text3.substring(0, bm.startOffset);
                    } else {
                        headText = ((TextElement) hLabels.get(iItem)).text3.substring(bm.startOffset - 20, bm.startOffset);
                    }

                    if (!bm.startId.equals(bm.endId)) {
                        noteText = ((TextElement) hLabels.get(iItem)).text3.substring(bm.startOffset, maxRow);
                    }

                    isNoted = true;
                }

                if (isNoted) {
                    if (!hLabels.get(iItem).text.equals(bm.endId) && !hLabels.get(iItem).text.equals(bm.startId) && hLabels.get(iItem).level == 0) {
                        noteText = noteText + ((TextElement) hLabels.get(iItem)).text3;
                    }
                }

                if (hLabels.get(iItem).text.equals(bm.endId) && hLabels.get(iItem).level == 0) {
                    int maxRow = ((TextElement) hLabels.get(iItem)).text3.length();
                    if (maxRow - bm.endOffset <= 20) {
                        afterText = ((TextElement) hLabels.get(iItem)).text3.substring(bm.endOffset + 1, maxRow);
                    } else {
                        afterText = ((TextElement) hLabels.get(iItem)).text3.substring(bm.endOffset + 1, bm.endOffset + 20);
                    }

                    if (!bm.startId.equals(bm.endId)) {
                        noteText = noteText + ((TextElement) hLabels.get(iItem)).text3.substring(0, bm.endOffset + 1);
                    } else {
                        noteText = ((TextElement) hLabels.get(iItem)).text3.substring(bm.startOffset, bm.endOffset + 1);
                    }

                    // The end element finishes extraction for plain text.
                    break;
                }
            }

            ++iItem;
        }

        // Before text, note text and after text are joined with "<gg>" separators.
        bm.contextText = headText + "<gg>" + noteText + "<gg>" + afterText;

        // Position and jsonText hold the same "id:offset;id:offset" form that the record lookup
        // above parses.
        if (startPosition != null && endPosition != null) {
            bm.position = bm.jsonText = startPosition + ";" + endPosition;
            return bm;
        } else {
            return null;
        }
    }


    /**
     * Finds what lies under a tap and returns it keyed by kind. Keys are 5 for an image, 7 or 6
     * for a question or paper button's tooltip, and 9 for a practice item. Keys 3, 2, 4 and 8 hold
     * highlight, wave, underline and second-underline marks. Returns an empty map when the page is
     * not ready.
     */
    public Map<Integer, Object> getElementsAt(Context context, int x, int y) {
        Map<Integer, Object> result = new HashMap();
        if (!BookCatalog.isPageReady(context, ReadView.getHtmlIndex(), ReadView.getPageIndex())) {
            return result;
        } else {
            // This page's labels run from its heading's start index up to the next heading's
            // start, or to the end of the label list on the last page.
            int start = ((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).headings.get(ReadView.getPageIndex()).start;
            int end = ((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).labels.size();
            if (((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).headings.size() > ReadView.getPageIndex() + 1) {
                end = ((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).headings.get(ReadView.getPageIndex() + 1).start;
            }


            for (; start < end; start++) {
                LayoutItem item = ((ChapterLoader) BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex())).labels.get(start);
                if (item == null) {
                    continue;
                }

                // Image hits are padded by half a line spacing above and below, like text entries;
                // the first hit of any kind returns a one-entry map.
                if (item.level == 1 && ((ImageItem) item).bounds != null) {
                    Rect rect = new Rect(((ImageItem) item).bounds);
                    rect.top -= ReadPaints.getLineSpacing() / 2;
                    rect.bottom += ReadPaints.getLineSpacing() / 2;
                    if (rect.contains(x, y)) {
                        result.put(5, (ImageItem) item);
                        return result;
                    }
                }

                // Level 3 labels are buttons, told apart by their type string; level 4 labels are
                // practice items.
                if (item.level == 3) {
                    if (item.type.equals("cdel_question")) {
                        if (((ButtonItem) item).bounds != null && ((ButtonItem) item).bounds.contains(x, y)) {
                            result.put(7, ((ButtonItem) item).tooltip);
                            return result;
                        }
                    } else if (item.type.equals("cdel_paper") && ((ButtonItem) item).bounds != null && ((ButtonItem) item).bounds.contains(x, y)) {
                        result.put(6, ((ButtonItem) item).tooltip);
                        return result;
                    }
                }

                if (item.level == 4 && ((PracItem) item).bounds != null && ((PracItem) item).bounds.contains(x, y)) {
                    result.put(9, (PracItem) item);
                    return result;
                }
            }

            // The first entry whose padded rect holds the point returns all of its non-empty marks
            // together.
            for (int i = 0; i < items.size(); i++) {
                Rect r = new Rect(items.get(i).rect);
                r.top -= ReadPaints.getLineSpacing() / 2;
                r.bottom += ReadPaints.getLineSpacing() / 2;
                if (r.contains(x, y)) {
                    if (StringUtil.isNotEmpty(items.get(i).highlightMark)) {
                        result.put(3, items.get(i).highlightMark);
                    }

                    if (StringUtil.isNotEmpty(items.get(i).waveMark)) {
                        result.put(2, items.get(i).waveMark);
                    }

                    if (StringUtil.isNotEmpty(items.get(i).lineMark)) {
                        result.put(4, items.get(i).lineMark);
                    }

                    if (StringUtil.isNotEmpty(items.get(i).secondLineMark)) {
                        result.put(8, items.get(i).secondLineMark);
                    }


                    // Icon hits found on earlier entries stay in the map unless the same key is
                    // overwritten here.
                    return result;
                }

                // Icon hits do not return at once; the scan continues, and a later text hit can
                // still add or replace marks.
                if (items.get(i).secondLineIconRect != null && items.get(i).secondLineIconRect.contains(x, y) && StringUtil.isNotEmpty(items.get(i).secondLineMark)) {
                    result.put(8, items.get(i).secondLineMark);
                }

                if (items.get(i).lineIconRect != null && items.get(i).lineIconRect.contains(x, y) && StringUtil.isNotEmpty(items.get(i).lineMark)) {
                    result.put(4, items.get(i).lineMark);
                }
            }

            return result;
        }
    }
}
