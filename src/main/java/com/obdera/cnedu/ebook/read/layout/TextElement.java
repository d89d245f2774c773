/*
 * Lays out text3 one char at a time on a reading page, using Paint.getTextWidths for per-char
 * widths and wrapping before screenWidth minus the footer margin. An opening bracket stays with
 * the char after it, and listed closing punctuation may hang into the margin. draw renders the
 * chars and, when fillIndex is set, registers each glyph rectangle with ReadNoteIndex and
 * MarkManager; measure runs the same pass without a canvas. Both return startPoint as either the
 * next pen position or, on a full page, x -1987 or -1988 with y as the resume index. The spanned
 * variants lay out between fullLimit and rightLimit.
 */
package com.obdera.cnedu.ebook.read.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.NotePosition;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.data.ReadPaints;

public class TextElement extends LayoutItem {

    /**
     * The chars laid out by every pass, indexed by position against the width array; drawSpanned
     * reassigns it for type u.
     */
    public String text3;
    /**
     * Read only by measure, where the value "center" on an inline element changes x.
     */
    public String align;

    /**
     * Renders text3 from fromIndex onward and returns the pen position for the next element. When
     * fillIndex is set, each drawn glyph becomes a NotePosition for book bookId, is passed through
     * the ReadNoteIndex fill methods, and is added to MarkManager.
     */
    @Override
    public Point draw(Context c, Canvas canvas, Point startPoint, int fromIndex, boolean fillIndex, int bookId) {
        int rawX = 0;
        int rawY = 0;
        // An element whose type is exactly "meta" (case-sensitive, unlike the other checks) draws
        // nothing and returns startPoint unchanged.
        if (null == type || !type.equals("meta")) {
            float fontDelta = 0;
            Paint paint;
            // Headings use the bold paint with integer-scaled sizes: for textSize 30, h1 gets
            // 30*16/10 = 48, h2 42, and h3 to h6 36. The size is set on the paint from ReadPaints
            // and is not reset at the end of draw.
            if (null != type && (type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))) {
                paint = ReadPaints.getBoldPaint(c);
                if (type.toLowerCase().equals("h1")) {
                    paint.setTextSize(ReadPaints.getTextSize() * 16 / 10);
                } else if (type.toLowerCase().equals("h2")) {
                    paint.setTextSize(ReadPaints.getTextSize() * 14 / 10);
                } else {
                    paint.setTextSize(ReadPaints.getTextSize() * 12 / 10);
                }
            } else if (null != type && type.toLowerCase().equals("sub")) {
                paint = ReadPaints.getTextPaint(c);
                // fontDelta shifts the drawn baseline by textSize*fontDelta/4: with textSize 30,
                // sub chars move 7.5px down and sup chars 22.5px up.
                fontDelta = 1;
            } else if (null != type && type.toLowerCase().equals("sup")) {
                paint = ReadPaints.getTextPaint(c);
                fontDelta = -3;
            } else if (null != type && type.toLowerCase().equals("u")) {
                paint = ReadPaints.getTitlePaint(c);
                // setFlags replaces all paint flags with the underline flag alone; the reset after
                // the loop sets them back to 0.
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else if (null != type && type.toLowerCase().equals("b")) {
                paint = ReadPaints.getTitlePaint(c);
                paint.setFakeBoldText(true);
            } else {
                paint = ReadPaints.getTitlePaint(c);
            }

            float x = ReadPaints.getFooterSize();
            float y = ReadPaints.getTextSize() + ReadPaints.getHeaderSize();
            // Inline elements (not visible, and not p, br or h1 to h6) continue at startPoint,
            // where a y of 0 means the first baseline. Everything else starts at the left margin:
            // at the top if startPoint.y is above the first baseline, on the same line if
            // startPoint.x is already at the margin, and otherwise one line (textSize +
            // lineSpacing) lower.
            if (!visible
                    && (null == type || !((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))))) {
                x = startPoint.x;
                y = startPoint.y == 0 ? y : startPoint.y;
            } else {
                if (startPoint.y < y) {
                    x = ReadPaints.getFooterSize();
                    y = ReadPaints.getTextSize() + ReadPaints.getHeaderSize();
                } else if (startPoint.x == ReadPaints.getFooterSize()) {
                    x = ReadPaints.getFooterSize();
                    y = startPoint.y;
                } else {
                    x = ReadPaints.getFooterSize();
                    y = startPoint.y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                }
            }
            // -1987 in x marks a full page; y then holds the index to continue from
            if ((null == type || !type.toLowerCase().equals("cdel_video")) && y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing() + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                rawX = -1987;
                rawY = fromIndex;
                startPoint.x = rawX;
                startPoint.y = rawY;
                return startPoint;
            }
            float[] b = new float[text3.length()];
            paint.getTextWidths(text3, b);

            // Starting at fromIndex lets a new page resume with the char whose index an earlier
            // call returned.
            for (int k = fromIndex; k < b.length; k++) {
                // An opening bracket looks ahead over any further opening brackets and the first
                // other char; if that group would cross the right margin, the line wraps before
                // the bracket. With the margin at 1040, x 1000 and widths 30 and 30: 1030 fits,
                // the next char brings it to 1060, so xxjump is set and the bracket moves down.
                if ("“({[<《『【（".contains(text3.charAt(k) + "")) {
                    boolean xxjump = false;
                    float tmpWidth = b[k];
                    int l = k + 1;
                    for (; l < b.length; l++) {
                        if (tmpWidth + x < ReadPaints.screenWidth - ReadPaints.getFooterSize()) {
                            tmpWidth = tmpWidth + b[l];
                            if (!"“({[<《『【（".contains(text3.charAt(l) + "")) {
                                xxjump = !(tmpWidth + x < ReadPaints.screenWidth - ReadPaints.getFooterSize());
                                break;
                            }
                        } else {
                            xxjump = true;
                            break;
                        }
                    }
                    // When the bracket run reaches the end of text3, l equals b.length and no
                    // early wrap happens; the width test below handles those chars.
                    if (xxjump && l < b.length) {
                        x = ReadPaints.getFooterSize();
                        y += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                    }


                    // Returning k after a bracket wrap makes the bracket the first char of the
                    // next page.
                    if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1987;
                        rawY = k;
                        startPoint.x = rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                }
                // A char fits if it ends before the right margin. A char from the
                // closing-punctuation list also fits if it ends before the screen edge, so it
                // hangs into the margin instead of opening a line. Ending exactly on a limit
                // counts as not fitting.
                if (x + b[k] < ReadPaints.screenWidth - ReadPaints.getFooterSize()
                        || (",;.。，；！？”）}]>》』）】、：:……%'".contains(text3.charAt(k) + "") && x + b[k] < ReadPaints.screenWidth)) {
                    canvas.drawText(text3, k, k + 1, x,
                            y + ReadPaints.getTextSize() * fontDelta / 4, paint);
                    if (fillIndex) {
                        // The glyph rectangle runs from textSize above the baseline to the
                        // baseline, both shifted 4px down, and records the element's text and char
                        // index k.
                        NotePosition tmp = new NotePosition(text, new Rect((int) x, (int) (y - ReadPaints.getTextSize() + 4), (int) (x + b[k]), (int) y + 4), k);
                        ReadNoteIndex.getInstance(bookId).fillQuote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillNote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillMark(tmp);
                        ReadNoteIndex.getInstance(bookId).fillBookmark(tmp);
                        MarkManager.getInstance(bookId).addItem(tmp);
                    }
                    x += b[k];
                } else {
                    // A char that does not fit moves to the left margin one line lower; if that
                    // line passes the bottom, k is returned so the char opens the next page.
                    x = ReadPaints.getFooterSize();
                    y = y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                    if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1987;
                        rawY = k;
                        startPoint.x = rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                    canvas.drawText(text3, k, k + 1, x,
                            y + ReadPaints.getTextSize() * fontDelta / 4, paint);
                    if (fillIndex) {
                        NotePosition tmp = new NotePosition(text, new Rect((int) x, (int) (y - ReadPaints.getTextSize() + 4), (int) (x + b[k]), (int) y + 4), k);
                        ReadNoteIndex.getInstance(bookId).fillQuote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillNote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillMark(tmp);
                        ReadNoteIndex.getInstance(bookId).fillBookmark(tmp);
                        MarkManager.getInstance(bookId).addItem(tmp);
                    }
                    x += b[k];
                }
            }

            rawX = (int) x;
            rawY = (int) y;

            // Selected and block elements end by moving the pen to the left margin: to the first
            // baseline if y is still above it, or one line down if the last line has content. A
            // pen already at the margin keeps its y. Inline elements only turn a y of 0 into the
            // first baseline.
            if ((selected) || (null != type && ((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))))) {
                if (rawY < ReadPaints.getTextSize() + ReadPaints.getHeaderSize()) {
                    rawX = ReadPaints.getFooterSize();
                    rawY = ReadPaints.getTextSize() + ReadPaints.getHeaderSize();
                } else if (rawX > ReadPaints.getFooterSize()) {
                    rawX = ReadPaints.getFooterSize();
                    rawY = (int) y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                }
            } else {
                rawY = rawY == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : rawY;
            }
            // Undoes the bold and underline set above; setFlags(0) clears every paint flag, not
            // only the underline flag.
            paint.setFakeBoldText(false);
            paint.setFlags(0);
            startPoint.x = rawX;
            startPoint.y = rawY;
        }
        return startPoint;
    }

    /**
     * Runs draw's layout pass without a canvas or mark registration to find where text3 ends, with
     * -1988 instead of -1987 for a full page. sub and sup get no baseline shift, u and b use the
     * title paint unchanged, and inline elements aligned "center" are placed by the centering
     * step.
     */
    @Override
    public Point measure(Context c, Point startPoint, int fromIndex) {
        int rawX = 0;
        int rawY = 0;
        if (null == type || !type.equals("meta")) {
            Paint paint;
            if (null != type && (type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))) {
                paint = ReadPaints.getBoldPaint(c);
                if (type.toLowerCase().equals("h1")) {
                    paint.setTextSize(ReadPaints.getTextSize() * 16 / 10);
                } else if (type.toLowerCase().equals("h2")) {
                    paint.setTextSize(ReadPaints.getTextSize() * 14 / 10);
                } else {
                    paint.setTextSize(ReadPaints.getTextSize() * 12 / 10);
                }
            } else if (null != type && type.toLowerCase().equals("sub")) {
                paint = ReadPaints.getTextPaint(c);
            } else if (null != type && type.toLowerCase().equals("sup")) {
                paint = ReadPaints.getTextPaint(c);
            } else {
                paint = ReadPaints.getTitlePaint(c);
            }


            float x;
            float y;
            if (!visible
                    && (null == type || !((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))))) {

                // Centering sums every char width, including those before fromIndex, and applies
                // only if the text plus both margins fits on one line. With screenWidth 1080,
                // footer 40 and a total width of 400: x = (1080 - 400) / 2 = 340. Otherwise the
                // element continues at startPoint.x.
                if (align != null && "center".equals(align)){
                    float[] b = new float[text3.length()];
                    paint.getTextWidths(text3, b);
                    float sum = 0;
                    for (int l = 0; l < b.length; l++) {
                        sum = sum + b[l];
                    }
                    if (ReadPaints.getFooterSize() * 2 + sum < ReadPaints.screenWidth){
                        x = (ReadPaints.screenWidth - sum) / 2;
                        y = startPoint.y == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : startPoint.y;
                    } else {
                        x = startPoint.x;
                        y = startPoint.y == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : startPoint.y;
                    }

                } else {
                    x = startPoint.x;
                    y = startPoint.y == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : startPoint.y;
                }

            } else {
                if (startPoint.y < ReadPaints.getTextSize() + ReadPaints.getHeaderSize()) {
                    x = ReadPaints.getFooterSize();
                    y = ReadPaints.getTextSize() + ReadPaints.getHeaderSize();
                } else if (startPoint.x == ReadPaints.getFooterSize()) {
                    x = ReadPaints.getFooterSize();
                    y = startPoint.y;
                } else {
                    x = ReadPaints.getFooterSize();
                    y = startPoint.y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                }
            }

            // -1988 in x marks a full page; y then holds the index to continue from
            if ((null == type || !type.toLowerCase().equals("cdel_video")) && y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing() + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                rawX = -1988;
                rawY = fromIndex;
                startPoint.x = rawX;
                startPoint.y = rawY;
                return startPoint;
            }
            // The same list draw tests inline: a char from it may end past the right margin as
            // long as it ends before screenWidth.
            String fakeLineHeads = ",;.。，；！？”）}]>》』）】、：:……%'";
            float[] b = new float[text3.length()];
            paint.getTextWidths(text3, b);

            for (int k = fromIndex; k < b.length; k++) {
                if ("“({[<《『【（".contains(text3.charAt(k) + "")) {
                    boolean xxjump = false;
                    float tmpWidth = b[k];
                    int l = k + 1;
                    for (; l < b.length; l++) {
                        if (tmpWidth + x < ReadPaints.screenWidth - ReadPaints.getFooterSize()) {
                            tmpWidth = tmpWidth + b[l];
                            if (!"“({[<《『【（".contains(text3.charAt(l) + "")) {
                                xxjump = !(tmpWidth + x < ReadPaints.screenWidth - ReadPaints.getFooterSize());
                                break;
                            }
                        } else {
                            xxjump = true;
                            break;
                        }
                    }
                    if (xxjump && l < b.length) {
                        x = ReadPaints.getFooterSize();
                        y = y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                    }

                    // A bracket that wraps past the bottom returns its own index k, so the bracket
                    // opens the next page.
                    if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1988;
                        rawY = k;
                        startPoint.x = rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                }

                if (x + b[k] < ReadPaints.screenWidth - ReadPaints.getFooterSize()
                        || (fakeLineHeads.contains(text3.charAt(k) + "") && x + b[k] < ReadPaints.screenWidth)) {
                    x += b[k];
                } else {
                    x = ReadPaints.getFooterSize();
                    y = y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                    if (y + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1988;
                        rawY = k;
                        startPoint.x = rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                    x += b[k];
                }
            }

            rawX = (int) x;
            rawY = (int) y;
            // Unselected inline elements return here with the pen where the last char ended; only
            // a y of 0 becomes the first baseline.
            if (!(selected) && (null == type || !((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))))) {
                rawX = rawX;
                rawY = rawY == 0 ? ReadPaints.getTextSize() + ReadPaints.getHeaderSize() : rawY;
                startPoint.x = rawX;
                startPoint.y = rawY;
                return startPoint;
            }

            // For block or selected elements, a pen above the first baseline is reset to the top
            // of the page, and a pen past the margin moves to the next line. A pen already at the
            // margin keeps its y.
            if (rawY < ReadPaints.getTextSize() + ReadPaints.getHeaderSize()) {
                rawX = ReadPaints.getFooterSize();
                rawY = ReadPaints.getTextSize() + ReadPaints.getHeaderSize();
                startPoint.x = rawX;
                startPoint.y = rawY;
                return startPoint;
            } else if (rawX > ReadPaints.getFooterSize()) {
                rawX = ReadPaints.getFooterSize();
                rawY = (int) y + ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
            }
            startPoint.x = rawX;
            startPoint.y = rawY;
        }
        return startPoint;
    }

    /**
     * Draws text3 in a column whose wrapped lines start at fullLimit and end before rightLimit,
     * and hides the first skipLevel lines of the run. Hidden lines take no vertical space: the
     * first drawn line sits at the starting y. Returns the next pen position, x -1987 when the
     * page is full, or a negative y when the text ends while lines are still being skipped.
     */
    @Override
    public Point drawSpanned(Context c, Canvas canvas, Point startPoint, int fromIndex, boolean fillIndex, int bookId,
                             int fullLimit, int rightLimit, int skipLevel) {
        float rawX = startPoint.x;
        int rawY = startPoint.y;
        // A p, br or heading that starts partway along a line first drops to a fresh line at
        // fullLimit.
        if (type != null
                && ((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6")))) {
            if (rawX > fullLimit) {
                rawX = fullLimit;
                rawY += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
            }
        }

        // Only x is set to the page-full value here; y keeps the caller's value rather than a
        // resume index.
        if (rawY + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
            rawX = -1987;
            startPoint.x = (int) rawX;
            return startPoint;
        }

        float fontDelta = 0;
        Paint paint;
        if (type != null && (type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))) {
            paint = ReadPaints.getBoldPaint(c);
            if (type.toLowerCase().equals("h1")) {
                paint.setTextSize(ReadPaints.getTextSize() * 16 / 10);
            } else if (type.toLowerCase().equals("h2")) {
                paint.setTextSize(ReadPaints.getTextSize() * 14 / 10);
            } else {
                paint.setTextSize(ReadPaints.getTextSize() * 12 / 10);
            }
        } else if (type != null && type.toLowerCase().equals("sub")) {
            paint = ReadPaints.getTextPaint(c);
            fontDelta = 1;
        } else if (type != null && type.toLowerCase().equals("sup")) {
            paint = ReadPaints.getTextPaint(c);
            fontDelta = -3;
        } else if (type != null && type.toLowerCase().equals("u")) {
            paint = ReadPaints.getTitlePaint(c);
            // Assigns the text3 field itself, so the element holds seven underscores for every
            // later layout call, and widths are measured on that string.
            text3 = "_______";
        } else {
            paint = ReadPaints.getTitlePaint(c);
        }


        float[] b = new float[text3.length()];
        paint.getTextWidths(text3, b);
        // vskipLevel numbers the line being laid out, from 1. While it is at most skipLevel,
        // fitting chars advance rawX but are not drawn.
        int vskipLevel = 1;
        int k = fromIndex;

        for (; k < b.length; k++) {
            if (rawX + b[k] < rightLimit) {
                if (vskipLevel > skipLevel) {
                    canvas.drawText(text3, k, k + 1, rawX, rawY + ReadPaints.getTextSize() * fontDelta / 4, paint);
                    if (fillIndex) {
                        NotePosition tmp = new NotePosition(text, new Rect((int) rawX, rawY
                                - ReadPaints.getTextSize() + 4, (int) (rawX + b[k]), rawY + 4), k);
                        ReadNoteIndex.getInstance(bookId).fillQuote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillNote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillMark(tmp);
                        ReadNoteIndex.getInstance(bookId).fillBookmark(tmp);
                        MarkManager.getInstance(bookId).addItem(tmp);
                    }
                }
                rawX += b[k];
            } else {
                if (vskipLevel > skipLevel) {
                    rawX = fullLimit;
                    rawY += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();

                    if (rawY + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1987;
                        startPoint.x = (int) rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                    canvas.drawText(text3, k, k + 1, rawX, rawY + ReadPaints.getTextSize() * fontDelta / 4, paint);
                    if (fillIndex) {
                        NotePosition tmp = new NotePosition(text, new Rect((int) rawX, rawY - ReadPaints.getTextSize() + 4, (int) (rawX + b[k]), rawY + 4), k);
                        ReadNoteIndex.getInstance(bookId).fillQuote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillNote(tmp);
                        ReadNoteIndex.getInstance(bookId).fillMark(tmp);
                        ReadNoteIndex.getInstance(bookId).fillBookmark(tmp);
                        MarkManager.getInstance(bookId).addItem(tmp);
                    }
                    rawX += b[k];
                } else if (vskipLevel == skipLevel) {
                    rawX = fullLimit;
                    vskipLevel++;

                    // This first visible char is drawn without the sub/sup shift. Its NotePosition
                    // takes its marks from the findAt lookups by text and k instead of the fill
                    // methods.
                    canvas.drawText(text3, k, k + 1, rawX, rawY, paint);
                    if (fillIndex) {
                        NotePosition tmp = new NotePosition(text, new Rect((int) rawX, rawY
                                - ReadPaints.getTextSize() + 4, (int) (rawX + b[k]), rawY + 4), k);
                        tmp.lineMark = ReadNoteIndex.getInstance(bookId).findQuoteAt(text, k);
                        tmp.waveMark = ReadNoteIndex.getInstance(bookId).findNoteAt(text, k);
                        tmp.highlightMark = ReadNoteIndex.getInstance(bookId).findMarkAt(text, k);
                        tmp.secondLineMark = ReadNoteIndex.getInstance(bookId).findBookmarkAt(text, k);
                        MarkManager.getInstance(bookId).addItem(tmp);
                    }
                    rawX += b[k];
                } else {
                    vskipLevel++;
                    // A hidden char that opens a new hidden line still reserves its width from
                    // fullLimit, so later hidden chars wrap at the same points as if drawn.
                    rawX = fullLimit + b[k];
                }
            }
        }
        startPoint.x = (int) rawX;
        startPoint.y = rawY;

        if (type != null
                && ((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6")))) {
            // Block elements end at fullLimit, one line lower if the last drawn line has content
            // past fullLimit; nothing is added while lines are still being skipped.
            if (startPoint.x > fullLimit && vskipLevel > skipLevel) {
                startPoint.y += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
            }
            startPoint.x = fullLimit;
        }
        // a negative y reports how many lines were skipped without reaching skipLevel
        if (vskipLevel <= skipLevel) {
            startPoint.y = -vskipLevel;
        }
        return startPoint;
    }

    /**
     * Makes the same pass as drawSpanned without drawing or marks, with -1988 for a full page. It
     * leaves text3 as it is for type u and uses the text paint for sub and sup.
     */
    @Override
    public Point measureSpanned(Context c, Point startPoint, int fromIndex, int fullLimit, int rightLimit, int skipLevel) {
        float rawX = startPoint.x;
        int rawY = startPoint.y;
        if (type != null
                && ((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6")))) {
            if (rawX > fullLimit) {
                rawX = fullLimit;
                rawY += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
            }
        }
        if (rawY + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
            rawX = -1988;
            startPoint.x = (int) rawX;
            return startPoint;
        }

        Paint paint;
        if (type != null && (type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6"))) {
            paint = ReadPaints.getBoldPaint(c);
            if (type.toLowerCase().equals("h1")) {
                paint.setTextSize(ReadPaints.getTextSize() * 16 / 10);
            } else if (type.toLowerCase().equals("h2")) {
                paint.setTextSize(ReadPaints.getTextSize() * 14 / 10);
            } else {
                paint.setTextSize(ReadPaints.getTextSize() * 12 / 10);
            }
        } else if (type != null && type.toLowerCase().equals("sub")) {
            paint = ReadPaints.getTextPaint(c);
        } else if (type != null && type.toLowerCase().equals("sup")) {
            paint = ReadPaints.getTextPaint(c);
        } else {
            paint = ReadPaints.getTitlePaint(c);
        }

        float[] b = new float[text3.length()];
        paint.getTextWidths(text3, b);
        int vskipLevel = 1;
        int k = fromIndex;

        for (; k < b.length; k++) {
            if (rawX + b[k] < rightLimit) {
                rawX += b[k];
            } else {
                // As in drawSpanned, only wraps after the skipped lines advance y. The wrap ending
                // the last skipped line puts the char at fullLimit on the same y.
                if (vskipLevel > skipLevel) {
                    rawX = fullLimit;
                    rawY += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
                    if (rawY + ReadPaints.getHeaderSize() > ReadPaints.screenHeight) {
                        rawX = -1988;
                        startPoint.x = (int) rawX;
                        startPoint.y = rawY;
                        return startPoint;
                    }
                    rawX += b[k];
                } else if (vskipLevel == skipLevel) {
                    rawX = fullLimit;
                    vskipLevel++;
                    rawX += b[k];
                } else {
                    vskipLevel++;
                    rawX = fullLimit + b[k];
                }
            }
        }
        startPoint.x = (int) rawX;
        startPoint.y = rawY;

        if (type != null
                && ((type.toLowerCase().equals("p") || type.toLowerCase().equals("br") || type.toLowerCase().equals("h3") || type.toLowerCase().equals("h1") || type.toLowerCase().equals("h2") || type.toLowerCase().equals("h4") || type.toLowerCase().equals("h5") || type.toLowerCase().equals("h6")))) {
            if (startPoint.x > fullLimit && vskipLevel > skipLevel) {
                startPoint.y += ReadPaints.getTextSize() + ReadPaints.getLineSpacing();
            }
            startPoint.x = fullLimit;
        }
        if (vskipLevel <= skipLevel) {
            startPoint.y = -vskipLevel;
        }
        return startPoint;
    }


}
