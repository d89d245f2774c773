/*
 * Holds one shared book catalog for the process. setData decrypts and parses a catalog XML file
 * into book fields and a tree of Chapter, Section and ChapterLoader entries. getPages then
 * flattens that tree into one ordered page list and caches it until setData reparses or reset is
 * called. Positions in that list (currentCid) are what getProgressText, isPageReady,
 * releasePagesAround and indexOfPage take, and PageRenderer reads the same list through
 * getInstance. setData must run before getPages, since getPages walks catalog and reads bookKey
 * and audition.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.Context;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookCatalog
{
    public String bookId;

    public String bookKey;

    public String name;

    /**
     * Text of the Audition node. getPages parses it as an integer count of leading entries to mark
     * loaded, so a non-numeric value makes getPages throw NumberFormatException.
     */
    public String audition;

    public String creator;

    /**
     * Top-level chapters in document order. The list is replaced only when the parsed file has a
     * Catalog node, so a file without one keeps the previous chapters.
     */
    public List<Chapter> catalog = new ArrayList<Chapter>();

    /**
     * Path of the last file setData started to parse. It is set before parsing, so it stays set
     * even if parsing then fails.
     */
    public String dataPath;

    private BookCatalog()
    {
    }

    private static BookCatalog instance;

    /**
     * Creates the shared instance on first call without synchronization; after reset the next call
     * creates a new, empty instance.
     */
    public static BookCatalog getInstance()
    {
        if (instance == null)
        {
            instance = new BookCatalog();
        }
        return instance;
    }

    // 读取目录xml文件，解析书籍信息与目录
    public void setData(String dataPath, String key)
    {
        // Reparses only when the path differs from the last one and the key differs from the
        // stored bookKey. For example, a new path given with the same key as the loaded book
        // returns without reading anything.
        if (this.dataPath == null || !this.dataPath.equals(dataPath))
        {
            if (key == null || !key.equals(BookCatalog.instance.bookKey))
            {
                try
                {
                    // The path is recorded and the cached page list is dropped before the file is
                    // opened, so getPages rebuilds from whatever this parse produces, even a
                    // partial result after an exception.
                    this.dataPath = dataPath;
                    pages = null;

                    InputStream is = new FileInputStream(new File(dataPath));
                    // The file bytes pass through XmlUtil.decrypt before DOM parsing. Any failure
                    // in opening, decrypting or parsing goes to the catch below and leaves fields
                    // from earlier parses in place.
                    Document document = XmlUtil.parse(XmlUtil.decrypt(is));
                    Element root = document.getDocumentElement();
                    NodeList nodes = root.getChildNodes();
                    int length = nodes.getLength();
                    // Only direct children of the root are examined, matched by exact,
                    // case-sensitive node name; nodes with any other name are skipped.
                    for (int i = 0; nodes != null && i < length; i++)
                    {
                        Node node = nodes.item(i);
                        if ("Id".equals(node.getNodeName()))
                        {
                            BookCatalog.instance.bookId = node.getTextContent();
                            // bookKey is stored only when an Id node is present, so the key guard
                            // above compares against the key of the last file that had one.
                            BookCatalog.instance.bookKey = key;
                        } else if ("Name".equals(node.getNodeName()))
                        {
                            BookCatalog.instance.name = node.getTextContent();
                        } else if ("Audition".equals(node.getNodeName()))
                        {
                            BookCatalog.instance.audition = node.getTextContent();
                        } else if ("Creator".equals(node.getNodeName()))
                        {
                            BookCatalog.instance.creator = node.getTextContent();
                        } else if ("Catalog".equals(node.getNodeName()))
                        {
                            // Only element children become chapters; text and whitespace nodes
                            // between them are ignored.
                            BookCatalog.instance.catalog = new ArrayList<Chapter>();
                            NodeList nlist = node.getChildNodes();
                            for (int j = 0; nlist != null && j < nlist.getLength(); j++)
                            {
                                if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE)
                                {
                                    BookCatalog.instance.catalog.add(parseChapter(nlist.item(j)));
                                }
                            }
                        }
                    }

                } catch (Exception e)
                {
                    // Errors are printed and logged, then swallowed, so callers get no signal that
                    // parsing failed.
                    e.printStackTrace();
                    Logger.error("BookCatalog", "setData... exception = " + e.getMessage());
                }
            }
        }
    }

    // 解析节点为Chapter
    private Chapter parseChapter(Node node)
    {
        // The id, name, link and size attributes are copied by exact name, and a missing one
        // leaves its field null. sections starts empty so getPages can call size() on a chapter
        // with no children.
        Chapter chapter = new Chapter();
        NamedNodeMap map = node.getAttributes();
        NodeList nlist = node.getChildNodes();
        chapter.sections = new ArrayList<Section>();
        if (map != null)
        {
            for (int i = 0; i < map.getLength(); i++)
            {
                if ("id".equals(map.item(i).getNodeName()))
                {
                    chapter.id = map.item(i).getNodeValue();
                } else if ("name".equals(map.item(i).getNodeName()))
                {
                    chapter.name = map.item(i).getNodeValue();
                } else if ("link".equals(map.item(i).getNodeName()))
                {
                    chapter.link = map.item(i).getNodeValue();
                } else if ("size".equals(map.item(i).getNodeName()))
                {
                    chapter.size = map.item(i).getNodeValue();
                }
            }
        }
        for (int j = 0; j < nlist.getLength(); j++)
        {
            if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE)
            {
                // The chapter name is passed as source and the chapter id as author; parseSection
                // stores them as chapterName and chapterId.
                chapter.sections.add(parseSection(nlist.item(j), chapter.name, chapter.id));
            }
        }
        return chapter;
    }

    // 解析节点为Section
    private Section parseSection(Node node, String source, String author)
    {
        Section section = new Section();
        section.chapterId = author;
        section.chapterName = source;
        NamedNodeMap map = node.getAttributes();
        NodeList nlist = node.getChildNodes();
        // pages starts empty so getPages can test pages.size() even for a leaf section.
        section.pages = new ArrayList<ChapterLoader>();
        if (map != null)
        {
            for (int i = 0; i < map.getLength(); i++)
            {
                if ("id".equals(map.item(i).getNodeName()))
                {
                    section.id = map.item(i).getNodeValue();
                } else if ("name".equals(map.item(i).getNodeName()))
                {
                    section.name = map.item(i).getNodeValue();
                } else if ("qflag".equals(map.item(i).getNodeName()))
                {
                    // The flag is set only for the exact lowercase text true; any other text, or a
                    // missing attribute, gives false.
                    section.flagged = "true".equals(map.item(i).getNodeValue());
                } else if ("link".equals(map.item(i).getNodeName()))
                {
                    section.link = map.item(i).getNodeValue();
                } else if ("size".equals(map.item(i).getNodeName()))
                {
                    section.size = map.item(i).getNodeValue();
                }

            }
        }
        for (int j = 0; j < nlist.getLength(); j++)
        {
            if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE)
            {
                // The arguments are section name, chapter name, section id and chapter id, which
                // parsePage stores in author, source, cover and the token.
                section.pages.add(parsePage(nlist.item(j), section.name, source, section.id, author));
            }
        }
        return section;
    }

    // 将解析出的数据添加到Page中
    private ChapterLoader parsePage(Node node, String source, String author, String cover, String token)
    {
        // Returns null for a non-element node, though parseSection only passes element nodes.
        ChapterLoader page = null;
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            page = new ChapterLoader();
            // A null chapter id becomes an empty token.
            if (token == null)
            {
                page.setToken("");
            } else
            {
                page.setToken(token);
            }
            // chapterName takes the element's full text content. The id, qflag, link and size
            // attributes fill bookTitle, hasContent, htmlPath and language, so language carries
            // the size value that getProgressText later sums.
            page.chapterName = node.getTextContent();
            page.author = source;
            page.source = author;
            page.cover = cover;
            NamedNodeMap map = node.getAttributes();
            if (map != null)
            {
                for (int i = 0; i < map.getLength(); i++)
                {
                    if ("id".equals(map.item(i).getNodeName()))
                    {
                        page.bookTitle = map.item(i).getNodeValue();
                    } else if ("qflag".equals(map.item(i).getNodeName()))
                    {
                        page.hasContent = "true".equals(map.item(i).getNodeValue());
                    } else if ("link".equals(map.item(i).getNodeName()))
                    {
                        page.htmlPath = map.item(i).getNodeValue();
                    } else if ("size".equals(map.item(i).getNodeName()))
                    {
                        page.language = map.item(i).getNodeValue();
                    }
                }
            }
        }
        return page;
    }

    /**
     * Flattened page list built by getPages. Null means not yet built, and setData sets it to null
     * whenever it reparses.
     */
    private List<ChapterLoader> pages;

    // 获取所有页面，并标记试读页面
    public List<ChapterLoader> getPages()
    {
        // Remaining audition count. It is parsed on every call but used only while the list is
        // being built.
        int v = StringUtil.isNotEmpty(audition) ? Integer.parseInt(audition) : 0;
        // The list is built once per parse. Later calls return the same list without rechecking
        // settings or saved records.
        if (pages == null)
        {
            // Saved per-page indexes are looked up per book under a key built from the current
            // text size and line spacing, so changing either selects a different set. The returned
            // map is keyed by page id (bookTitle).
            String layout = "size" + AppSettings.getInstance().getReadTextSize() + "line" + AppSettings.getInstance().getLineSpacing();
            Map<String, Integer> setPageWidth = new ReadRecordDao().getPageWidths(bookKey, layout + "");
            pages = new ArrayList<ChapterLoader>();

            if (StringUtil.isNotEmpty(dataPath) && dataPath.contains("trybook"))
            {

            }

            for (int i = 0; i < catalog.size(); i++)
            {
                // A chapter with no sections but a link becomes a page of its own with currentPage
                // 2. One without a link adds nothing and uses up no audition count.
                if (catalog.get(i).sections.size() == 0)// 一级
                {
                    if (StringUtil.isNotEmpty(catalog.get(i).link))
                    {
                        ChapterLoader page = new ChapterLoader();
                        page.author = catalog.get(i).name;
                        page.bookTitle = catalog.get(i).id;
                        page.cover = catalog.get(i).id;
                        page.htmlPath = catalog.get(i).link;
                        page.language = catalog.get(i).size;
                        page.chapterName = catalog.get(i).name;
                        page.currentPage = 2;
                        page.source = catalog.get(i).name;
                        page.setToken(catalog.get(i).id);
                        // lastIndex is taken from the saved map only when it is positive, so zero
                        // or a missing entry keeps the loader's default.
                        Integer lastIndex = setPageWidth.get(page.bookTitle);
                        if (lastIndex != null && lastIndex > 0)
                        {
                            page.lastIndex = lastIndex;
                        }
                        if (v > 0)
                        {
                            page.loaded = true;
                            v--;
                        }
                        pages.add(page);
                    }
                }
                // Each section uses up one audition count whether or not it yields pages, and the
                // flag then marks all its pages. Example: with audition 2, a link-only chapter A,
                // then chapter B with section S1 of three pages and section S2, A takes one count,
                // S1 takes the other and marks its three pages loaded, and S2 is not marked.
                for (int m = 0; m < catalog.get(i).sections.size(); m++)
                {
                    boolean audition = false;
                    if (v > 0)
                    {
                        v--;
                        audition = true;
                    }
                    // A section with no child pages but with a link becomes a single page with
                    // currentPage 1 and its chapter id as token.
                    if (catalog.get(i).sections.get(m).pages.size() == 0)// 二级
                    {
                        if (StringUtil.isNotEmpty(catalog.get(i).sections.get(m).link))
                        {
                            ChapterLoader page = new ChapterLoader();
                            page.author = catalog.get(i).sections.get(m).name;
                            page.bookTitle = catalog.get(i).sections.get(m).id;
                            page.cover = catalog.get(i).sections.get(m).id;
                            page.htmlPath = catalog.get(i).sections.get(m).link;
                            page.language = catalog.get(i).sections.get(m).size;
                            page.chapterName = catalog.get(i).sections.get(m).name;
                            page.currentPage = 1;
                            page.source = catalog.get(i).sections.get(m).name;
                            page.setToken(catalog.get(i).sections.get(m).chapterId);
                            Integer lastIndex = setPageWidth.get(page.bookTitle);
                            if (lastIndex != null && lastIndex > 0)
                            {
                                page.lastIndex = lastIndex;
                            }
                            if (audition)
                            {
                                page.loaded = true;
                            }
                            pages.add(page);
                        }
                    }
                    // Child pages are the ChapterLoader objects built by parsePage and are added
                    // as they are, so catalog and the flat list share the same objects.
                    for (int j = 0; j < catalog.get(i).sections.get(m).pages.size(); j++)
                    {
                        ChapterLoader page = catalog.get(i).sections.get(m).pages.get(j);
                        Integer lastIndex = setPageWidth.get(page.bookTitle);
                        if (lastIndex != null && lastIndex > 0)
                        {
                            page.lastIndex = lastIndex;
                        }
                        if (audition)
                        {
                            page.loaded = true;
                        }
                        pages.add(page);
                    }
                }
            }
        }
        return pages;
    }

    // 清空所有页面缓存
    public void clearPageCache()
    {
        // Clears the laid-out labels and headings of each page. The list must already be built,
        // because a null list is not checked here.
        for (ChapterLoader page : pages)
        {
            page.labels = null;
            page.headings = null;
        }
    }

    // 清空除当前页面的其余页面缓存
    public void releasePagesAround(int currentCid)
    {
        // currentCid is an index into the flat page list. Example: with 10 pages and currentCid 4,
        // pages 3 to 5 are kept and release runs on the other seven; a null list releases nothing.
        int pageSize = 0;
        if (pages != null)
        {
            pageSize = pages.size();
        }
        for (int i = 0; i < pageSize; i++)
        {
            // 保留当前页的前一页和后一页
            if (i >= currentCid - 1 && i <= currentCid + 1)
            {
                continue;
            } else
            {
                pages.get(i).release();
            }
        }

    }

    // 获取阅读进度(百分比)
    public String getProgressText(Context context, int currentCid, int wordIdx)
    {
        // Returns the percentage as text, or empty text when the indexes are out of range, any
        // page lacks a size, the result contains nan, or anything throws.
        String per = "";
        try
        {
            // The guard reads the headings field directly, so a page whose headings are not yet
            // stored gives no progress.
            if (currentCid >= 0 && wordIdx >= 0 && getInstance().getPages() != null && getInstance().getPages().size() > currentCid
                    && getInstance().getPages().get(currentCid).headings != null && getInstance().getPages().get(currentCid).headings.size() > wordIdx)
            {
                boolean bool = true;
                float sizeA = 0.0f;
                float sizeB = 0.0f;
                float sizeC = 0.0f;
                // Page sizes act as weights: sizeA is the total, sizeB the sum of earlier pages
                // and sizeC the current page's size. One page without a size aborts the whole
                // calculation.
                for (int i = 0; i < getInstance().getPages().size(); i++)
                {
                    if (StringUtil.isNotEmpty(getInstance().getPages().get(i).language))
                    {
                        sizeA += Long.parseLong(getInstance().getPages().get(i).language);
                        if (currentCid > i)
                        {
                            sizeB += Long.parseLong(getInstance().getPages().get(i).language);
                        } else if (currentCid == i)
                        {
                            sizeC = Long.parseLong(getInstance().getPages().get(i).language);

                        }
                    } else
                    {
                        bool = false;
                        break;
                    }

                }
                if (bool)
                {
                    float result = 0.0f;
                    // On the last page, the last heading is forced to 100; any other position uses
                    // the proportional formula.
                    if (currentCid == getInstance().getPages().size() - 1)
                    {
                        if (getInstance().getPages().get(currentCid).getHeadings(context).size() - 1 == wordIdx)
                        {
                            result = 100.0f;
                        } else
                        {
                            // The share of headings passed within the current page is scaled by
                            // that page's share of the total, then the share of all earlier pages
                            // is added. Example: sizes 100, 200 and 100, currentCid 1, wordIdx 5
                            // of 10 headings gives 0.5 × 200/400 + 100/400 = 0.5, formatted as
                            // 50.00.
                            result = (float) wordIdx / getInstance().getPages().get(currentCid).getHeadings(context).size() * (sizeC / sizeA) + sizeB / sizeA;
                            result = result * 100;
                        }
                    } else
                    {
                        result = (float) wordIdx / getInstance().getPages().get(currentCid).getHeadings(context).size() * (sizeC / sizeA) + sizeB / sizeA;
                        result = result * 100;
                    }
                    // The pattern gives two decimal places and at least one integer digit.
                    DecimalFormat df = new DecimalFormat("##0.00");
                    per = df.format(result);
                } else
                {
                    per = "";
                }
                if (per.toLowerCase().contains("nan"))
                {
                    per = "";
                }
            }

        } catch (Exception e)
        {
            per = "";
        }
        return per;
    }

    // 是否完成数据初始化
    public static boolean isPageReady(Context context, int currentCid, int position)
    {
        // Reports false for an out-of-range index. When either getHeadings or getLabels throws, it
        // also reports false.
        boolean bool = false;
        if (BookCatalog.getInstance().getPages() != null && BookCatalog.getInstance().getPages().size() > currentCid && currentCid >= 0 && position >= 0)
        {
            List<PageIndex> headings;
            List<LayoutItem> labels;
            try
            {
                headings = getInstance().getPages().get(currentCid).getHeadings(context);
                labels = getInstance().getPages().get(currentCid).getLabels(context);
            } catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            // Ready means both lists are non-empty and position lies between 0 and the headings
            // count, inclusive.
            bool = headings != null && headings.size() != 0 && labels != null && labels.size() != 0 && position >= 0 && position <= headings.size();
        }
        return bool;
    }

    // 根据资源id定位
    public int indexOfPage(String res)
    {
        // Finds the first page whose id (bookTitle) equals res, ignoring case. Returns -1 when the
        // list is not built or nothing matches.
        int ret = -1;
        if (pages != null)
        {
            for (int i = 0; i < pages.size(); i++)
            {
                if (pages.get(i).bookTitle.equalsIgnoreCase(res))
                {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Empties the current page and chapter lists in place before dropping the singleton, so any
     * caller still holding those list references sees them empty.
     */
    public static void reset()
    {
        if (BookCatalog.instance != null)
        {
            if (null != BookCatalog.instance.pages)
            {
                BookCatalog.instance.pages.clear();
            }
            if (null != BookCatalog.instance.catalog)
            {
                BookCatalog.instance.catalog.clear();
            }
        }
        instance = null;
    }
}
