/*
 * Keeps three shared page bitmaps, one per type, for the reading view. moveTo places type 1 one
 * heading before, type 2 at, and type 3 one heading after a given position, crossing page
 * boundaries through BookCatalog's page list. Each then adopts a supplied bitmap or draws a fresh
 * screen-sized one from the background, the page's labels via LayoutItem.draw, and the marks from
 * MarkManager. status records the outcome of the last move or render, and releaseAll recycles all
 * three bitmaps and drops the instances.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

import java.io.File;
import java.util.List;

/**
 * 内存页面管理
 * 
 */
public class PageRenderer
{

    private static PageRenderer rendererType1;

    private static PageRenderer rendererType2;

    private static PageRenderer rendererType3;

    /**
     * Fixed at construction; getRenderer is the only caller of the private constructor and passes
     * only 1, 2 or 3.
     */
    private int type;

    /**
     * Page-list index and heading index last moved to. Both stay -1 until a move, and are set to
     * -1 when there is no neighbouring page.
     */
    public int chapterIndex = -1;

    public int lineIndex = -1;

    /**
     * 0 while moving, 1 once a bitmap is ready, 2 when layout is missing and the page's htm file
     * is absent, 3 when there is no page on that side, and 4 for negative input.
     */
    public int status = 0;

    public Bitmap bitmap;

    private PageRenderer(int type)
    {
        super();
        this.type = type;
    }

    /**
     * Recycles only a live bitmap and always clears the reference, so repeated calls do no harm.
     */
    public void recycleBitmap()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            System.gc();
        }
        bitmap = null;
    }

    /**
     * Afterwards getRenderer builds fresh instances, so renderers held elsewhere are no longer the
     * shared ones.
     */
    public static void releaseAll()
    {
        if (rendererType1 != null)
        {
            if (rendererType1.bitmap != null && !rendererType1.bitmap.isRecycled())
            {
                rendererType1.bitmap.recycle();
            }
            rendererType1.bitmap = null;
            rendererType1 = null;
        }
        if (rendererType2 != null)
        {
            if (rendererType2.bitmap != null && !rendererType2.bitmap.isRecycled())
            {
                rendererType2.bitmap.recycle();
            }
            rendererType2.bitmap = null;
            rendererType2 = null;
        }
        if (rendererType3 != null)
        {
            if (rendererType3.bitmap != null && !rendererType3.bitmap.isRecycled())
            {
                rendererType3.bitmap.recycle();
            }
            rendererType3.bitmap = null;
            rendererType3 = null;
        }
        System.gc();
    }

    public void moveTo(Context context, int chapter, int line, Bitmap image)
    {
        status = 0;
        // Negative input is stored as given, and the move ends with status 4 and no bitmap.
        if (chapter < 0 || line < 0)
        {
            this.chapterIndex = chapter;
            this.lineIndex = line;
            status = 4;
            bitmap = null;
            return;
        }
        switch (type)
        {
            case 1:
                if (line > 0)
                {
                    chapterIndex = chapter;
                    lineIndex = line - 1;
                } else if (line == 0 && chapter > 0)
                {
                    chapterIndex = chapter - 1;
                    lineIndex = BookCatalog.getInstance().getPages().get(chapterIndex).getHeadings(context).size() - 1;
                    lineIndex = lineIndex < 0 ? 0 : lineIndex;
                } else
                {
                    chapterIndex = -1;
                    lineIndex = -1;
                    status = 3;
                    bitmap = null;
                    return;
                }
                break;
            case 2:
                chapterIndex = chapter;
                lineIndex = line;
                break;
            case 3:
                // Type 3 steps forward one heading. From the last heading it moves to heading 0 of
                // the next page, and on the last page it gives status 3. chapter must be a valid
                // page index here, or get throws.
                if (line < BookCatalog.getInstance().getPages().get(chapter).getHeadings(context).size() - 1)
                {
                    chapterIndex = chapter;
                    lineIndex = line + 1;
                } else if (line >= BookCatalog.getInstance().getPages().get(chapter).getHeadings(context).size() - 1 && chapter < BookCatalog.getInstance().getPages().size() - 1)
                {
                    chapterIndex = chapter + 1;
                    lineIndex = 0;
                } else
                {
                    chapterIndex = -1;
                    lineIndex = -1;
                    status = 3;
                    bitmap = null;
                    return;
                }
                break;
            default:
                return;
        }
        // A supplied bitmap is adopted without redrawing, so it must already show the target
        // position.
        if (image != null)
        {// 复用
            this.bitmap = image;
            this.status = 1;
        } else
        {// 重新渲染
            renderPage(context);
        }
    }

    /**
     * Returns the one shared instance for the type and creates it on demand; any other type gives
     * null.
     */
    public static PageRenderer getRenderer(int type)
    {
        switch (type)
        {
            case 1:
                if (rendererType1 == null)
                {
                    rendererType1 = new PageRenderer(type);
                }
                return rendererType1;
            case 2:
                if (rendererType2 == null)
                {
                    rendererType2 = new PageRenderer(type);
                }
                return rendererType2;
            case 3:
                if (rendererType3 == null)
                {
                    rendererType3 = new PageRenderer(type);
                }
                return rendererType3;
        }
        return null;
    }

    private void renderPage(Context context)
    {
        List<LayoutItem> labels = null;
        List<PageIndex> headings = null;
        try
        {
            // An exception while fetching the layout is printed and treated as missing data.
            headings = BookCatalog.getInstance().getPages().get(chapterIndex).getHeadings(context);
            labels = BookCatalog.getInstance().getPages().get(chapterIndex).getLabels(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Without usable layout for lineIndex, a background-only page is drawn. status becomes 2
        // only when the page's htm file is also missing; otherwise it keeps the value moveTo set.
        if (headings == null || headings.size() == 0 || labels == null || labels.size() == 0 || lineIndex < 0 || lineIndex >= headings.size())
        {
            String fileName = "";
            if (BookCatalog.getInstance().getPages().size() > chapterIndex)
            {
                if (null != BookCatalog.getInstance().getPages().get(chapterIndex) && null != BookCatalog.getInstance().getPages().get(chapterIndex).htmlPath)
                {
                    // The file name is the last slash-separated segment of htmlPath, looked up in
                    // the book folder's htm directory on the SD card or the internal root.
                    String[] a = BookCatalog.getInstance().getPages().get(chapterIndex).htmlPath.split("/");
                    if (null != a && a.length > 0)
                    {
                        fileName = a[a.length - 1];
                    }
                }
            }
            
            File pageFile =
                    new File((ReadActivity.useSdCard ? ReadActivity.sdCardRoot : ReadActivity.rootPath) + "/" + ReadActivity.bookFolder + "/htm/" + fileName);
            if (null == pageFile || !pageFile.exists())
            {
                status = 2;
            }
            
            // The bitmap is RGB_565 at screen size, and the background image is scaled to fill the
            // whole screen.
            bitmap = Bitmap.createBitmap(ReadPaints.screenWidth, ReadPaints.screenHeight, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(ReadActivity.background, new Rect(0, 0, ReadActivity.background.getWidth(), ReadActivity.background.getHeight()), new Rect(0, 0,
                    ReadPaints.screenWidth, ReadPaints.screenHeight), new Paint());
        }
        else
        {
            // 初始化画布
            bitmap = Bitmap.createBitmap(ReadPaints.screenWidth, ReadPaints.screenHeight, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(ReadActivity.background, new Rect(0, 0, ReadActivity.background.getWidth(), ReadActivity.background.getHeight()), new Rect(0, 0,
                    ReadPaints.screenWidth, ReadPaints.screenHeight), new Paint());
            // 逐行绘制
            drawLines(context, c, chapterIndex, lineIndex, type);
            // 添加标注
            MarkManager.getInstance(type).drawMarks(c);
            // 写入绘制状态
            status = 1;// 当前页面已准备完毕
        }
    }

    private void drawLines(Context context, Canvas c, int currentCid, int position, int type)
    {
        // The mark manager's cleared flag is read once and passed to each label's draw call.
        boolean isClear = MarkManager.getInstance(type).isCleared();
        if (BookCatalog.isPageReady(context, currentCid, position))
        {
            List<PageIndex> headings = BookCatalog.getInstance().getPages().get(currentCid).getHeadings(context);
            List<LayoutItem> labels = BookCatalog.getInstance().getPages().get(currentCid).getLabels(context);
            // 判断是否分页完成
            if (headings == null || labels == null || headings.size() == 0 || labels.size() == 0)
            {
                return;
            }
            // 逐字绘制当前页的每一行
            int labelIndex = headings.get(position).start;
            // Only the first label of the page starts at the stored character offset; each later
            // label starts at character 0.
            int currentCharAt = headings.get(position).length;
            if (headings != null && headings.size() > position)
            {
                // Drawing starts at x equal to the footer size and y 0, and each draw returns the
                // point where the next label continues.
                Point p = new Point();
                p.x = ReadPaints.getFooterSize();
                p.y = 0;
                do
                {
                    p = labels.get(labelIndex).draw(context, c, p, currentCharAt, isClear, type);
                    // x为-1987表示本页绘制结束
                    if (p.x == -1987)
                    {
                        break;
                    }
                    labelIndex++; // 循环栏目
                    currentCharAt = 0;
                }
                while (labelIndex < labels.size());
            }
        }
    }

    // 数据初始化完成后，就可以开始绘制该数据画布
    public void render(Context context)
    {
        // Redraws at the current chapterIndex and lineIndex without moving; moveTo must have set
        // valid indices first.
        renderPage(context);
    }

}
