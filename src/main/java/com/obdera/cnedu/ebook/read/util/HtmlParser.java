/*
 * Turns an HTML chapter into a flat list of layout items and then splits that list into pages.
 * parseHtml reads the body with Jsoup, and parseElement walks it recursively, appending text,
 * image, table, button and video items to the caller's list in document order. Items are labelled
 * either with the markup's own plabel attributes or with generated child-index paths such as
 * "2-0-1". The body's plabel decides which, once. Afterwards layoutItems measures the list and
 * appends a PageIndex for each page start.
 */
package com.obdera.cnedu.ebook.read.util;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.obdera.cnedu.ebook.read.data.PageIndex;
import com.obdera.cnedu.ebook.read.data.ReadPaints;
import com.obdera.cnedu.ebook.read.element.PracItem;
import com.obdera.cnedu.ebook.read.layout.ButtonItem;
import com.obdera.cnedu.ebook.read.layout.ImageItem;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.layout.RowItem;
import com.obdera.cnedu.ebook.read.layout.TableCellItem;
import com.obdera.cnedu.ebook.read.layout.TableItem;
import com.obdera.cnedu.ebook.read.layout.TextElement;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class HtmlParser {
    public static void parseHtml(Context context, String input, List<LayoutItem> layoutItems, List<PageIndex> pageIndexList, String alt) {
        // Null, empty or the literal text "null" returns here with nothing added and no pages
        // computed, so both lists stay as the caller passed them.
        if (input == null || "".equals(input) || "null".equals(input)) {
            Log.d("addId4Element", "string input must be not null");
            return;
        }

        Element body = Jsoup.parse(input).body();

        String plabel = body.attr("plabel");
        // Server labels apply only when the body's plabel parses as a non-negative integer. An
        // unparsable value is logged and leaves generated labels in force, as does a negative one.
        boolean isServerPlabel = false;
        try {
            if (StringUtil.isNotEmpty(plabel) && Integer.parseInt(plabel) >= 0)
                isServerPlabel = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Element> childList = body.children();
        // Mixed content, meaning loose text beside child elements, is walked node by node so text
        // keeps its place. The counter k pairs each non-text node with the next element in
        // childList. Labels are node indexes, so in "a<b>x</b>" the text gets "0" and the b
        // element "1". With server labels this branch is never taken.
        if (childList != null && body.childNodeSize() > childList.size() && childList.size() > 0 && isServerPlabel==false) {
            List<org.jsoup.nodes.Node> bodyNodes = body.childNodes();
            for (int i = 0, k=0; i < bodyNodes.size(); i++) {
                if (bodyNodes.get(i).nodeName() != null && bodyNodes.get(i).nodeName().toLowerCase().equals("#text")) {
                    TextElement titem = new TextElement();
                    // Body-level text items are hidden and unselected. Unlike those made in
                    // parseElement, they are trimmed but kept even when blank.
                    titem.text = "" + i;
                    titem.level = 0;
                    titem.visible = false;
                    titem.selected = false;
                    titem.type = bodyNodes.get(i).nodeName().toLowerCase();
                    titem.text3 = unescapeHtml(bodyNodes.get(i).toString().trim());
                    layoutItems.add(titem);
                } else {
                    if(k<childList.size()){
                        Element childElement = childList.get(k);
                        parseElement(childElement, "" + i, layoutItems, alt, isServerPlabel,false,false);
                        k++;
                    }
                }
            }
        } else {
            if (childList != null && childList.size() > 0) {
                for (int i = 0; i < childList.size(); i++) {
                    Element childElement = childList.get(i);
                    parseElement(childElement, "" + i, layoutItems, alt, isServerPlabel,false,false);
                }
            } else {
                // With no child elements the whole body becomes one text item, labelled by the
                // body's plabel value.
                TextElement item = new TextElement();
                item.text = plabel;
                item.level = 0;
                item.type = body.nodeName().toLowerCase();
                item.text3 = unescapeHtml(body.html());
                layoutItems.add(item);
            }
        }


        layoutItems(context, layoutItems, pageIndexList);
    }

    private static void layoutItems(Context context, List<LayoutItem> layoutItems, List<PageIndex> pageIndexes) {
        if (layoutItems == null || layoutItems.size() == 0)
            return;

        float footerSize = ReadPaints.getFooterSize();
        float headerSize = ReadPaints.getHeaderSize();

        Point curPoint = new Point();
        curPoint.x = ReadPaints.getFooterSize();
        curPoint.y = 0;

        pageIndexes.add(new PageIndex(0, 0));
        int lineIndex = 0;
        int itemIndex = 0;
        // The loop ends only after the last item measures without a break, so progress depends on
        // measure returning advancing break lines.
        do {
            curPoint = layoutItems.get(itemIndex).measure(context, curPoint, lineIndex);
            // x == -1988 signals a page break; y is then the line of the item where the next page starts
            if (curPoint.x == -1988) {
                lineIndex = curPoint.y;
                pageIndexes.add(new PageIndex(itemIndex, lineIndex));
                curPoint.x = ReadPaints.getFooterSize();
                curPoint.y = 0;
            } else {
                itemIndex++;
                lineIndex = 0;
            }
        } while (itemIndex < layoutItems.size());

    }


    /**
     * Converts one element into layout items appended to layoutItems, recursing into children with
     * labels extended by "-index". firstChild and lastChild say whether this element sits at the
     * start or end of the enclosing heading or paragraph. They end up as the visible and selected
     * flags of the text items at those edges.
     */
    private static void parseElement(Element element, String id, List<LayoutItem> layoutItems, String alt,
                                     boolean isServerPlabel,boolean firstChild,boolean lastChild) {
        // 视频链接：先放视频图标，链接文字在下面按cdel_video类型的文字元素排在图标后
        if (element.nodeName().toLowerCase().equals("cdel_video")) {
            // This if is not chained to the tests below by else, so a video element also reaches
            // the generic branch at the end, which produces its text items.
            PracItem video = new PracItem();
            video.text = isServerPlabel ? element.attr("plabel") : id;
            video.type = "cdel_video";
            video.source = element.attr("src");
            video.alternateText = element.text();
            video.linkTarget = element.attr("id");
            layoutItems.add(video);
        }
        if (element.nodeName().toLowerCase().equals("table")) {
            TableItem taItem = new TableItem();
            taItem.level = 2;
            if (isServerPlabel) {
                taItem.text = element.attr("plabel");
            } else {
                taItem.text = id;
            }
            taItem.type = element.nodeName().toLowerCase();
            taItem.rows = new ArrayList<RowItem>();
            layoutItems.add(taItem);
            List<Element> childList = element.children();
            if (childList != null && childList.size() > 0) {
                // Rows come from the first tbody child when one exists, and other table children
                // such as a thead are then not visited. Otherwise rows come from the table's
                // direct children.
                int k = 0;
                for (int i = 0; i < childList.size(); i++) {
                    k = i;
                    if (childList.get(k).nodeName().toLowerCase().equals("tbody")) {
                        childList = element.child(k).children();
                        break;
                    }
                }
            }

            if (childList != null && childList.size() > 0) {
                for (int i = 0; i < childList.size(); i++) {
                    int k = i;
                    // Non-tr children are skipped while i still counts them, so a row's generated
                    // label is its index among all siblings.
                    if (childList.get(k).nodeName().toLowerCase().equals("tr")) {
                        RowItem rowItem = new RowItem();
                        rowItem.cells = new ArrayList<TableCellItem>();
                        if (isServerPlabel) {
                            rowItem.title = childList.get(k).attr("plabel");
                        } else {
                            rowItem.title = id + "-" + i;
                        }
                        List<Element> childList2 = childList.get(k).children();
                        for (int j = 0; j < childList2.size(); j++) {
                            TableCellItem cellItem = new TableCellItem();
                            // A cell keeps its unescaped inner HTML as text, and its child
                            // elements are also parsed into cellItem.children. Labels run table
                            // "3", row "3-1", cell "3-1-0", the cell's first child "3-1-0-0".
                            cellItem.text = unescapeHtml(childList2.get(j).html());
                            if (isServerPlabel) {
                                cellItem.label = childList2.get(j).attr("plabel");
                            } else {
                                cellItem.label = rowItem.title + "-" + j;
                            }
                            List<Element> childList3 = childList2.get(j).children();
                            if (childList3 != null && childList3.size() > 0) {
                                for (int h = 0; h < childList3.size(); h++) {
                                    parseElement(childList3.get(h), cellItem.label + "-" + h,
                                            cellItem.children, alt, isServerPlabel,false,false);
                                }
                            }
                            rowItem.cells.add(cellItem);
                        }
                        taItem.rows.add(rowItem);
                    }
                }
            }

        } else if (element.nodeName().toLowerCase().equals("img")) {
            ImageItem imgItem = new ImageItem();
            // Every image gets the caller's alt argument, not the img element's own alt attribute.
            imgItem.altText = alt;
            imgItem.level = 1;
            if (isServerPlabel) {
                imgItem.text = element.attr("plabel");
            } else {
                imgItem.text = id;
            }
            imgItem.type = element.nodeName().toLowerCase();
            imgItem.imagePath = element.attr("src");
            layoutItems.add(imgItem);
        } else if (element.nodeName().toLowerCase().equals("cdel_question") || element.nodeName().toLowerCase().equals("cdel_paper")) {
            ButtonItem buttonItem = new ButtonItem();

            buttonItem.level = 3;
            if (isServerPlabel) {
                buttonItem.text = element.attr("plabel");
            } else {
                buttonItem.text = id;
            }
            buttonItem.type = element.nodeName().toLowerCase();
            buttonItem.caption = element.attr("src");
            buttonItem.tooltip = element.attr("id");
            layoutItems.add(buttonItem);
        } else {

            List<Element> childList = element.children();

            // Headings and paragraphs start a new block, so their first and last pieces are
            // flagged regardless of the flags passed in.
            if (",h1,h2,h3,h4,h5,h6,p,".contains("," + element.nodeName().toLowerCase() + ",")) {
                firstChild = true;
                lastChild = true;
            }
            // Node-by-node walking happens only with generated labels. With server labels the
            // children-only branch below is used, and text lying directly beside child elements
            // produces no item.
            if (element.childNodeSize() > childList.size() && childList.size() > 0 && isServerPlabel==false) {
                List<org.jsoup.nodes.Node> childNodes = element.childNodes();
                for (int i = 0,k=0; i < childNodes.size(); i++) {
                    if (childNodes.get(i).nodeName() != null && childNodes.get(i).nodeName().toLowerCase().equals("#text")) {
                        String unescapeStr = unescapeHtml(childNodes.get(i).toString());
                        // Blank text nodes are dropped, while non-blank text keeps its surrounding
                        // whitespace. Example with id "0": in <p>Hi <b>you</b></p>, "Hi " becomes
                        // item "0-0" with visible true. The b element is parsed as "0-1" with only
                        // lastChild set, so its leaf item gets selected true.
                        if (StringUtil.isNotEmpty(unescapeStr.trim())) {
                            TextElement titem = new TextElement();
                            titem.text = id + "-" + i;
                            titem.level = 0;
                            titem.type = childNodes.get(i).nodeName().toLowerCase();
                            titem.visible = firstChild && i == 0;
                            titem.selected = lastChild && i == childNodes.size() - 1;
                            titem.text3 = unescapeStr;
                            layoutItems.add(titem);
                        }
                    } else {
                        if(k<childList.size()){
                            Element element2 = childList.get(k);
                            parseElement(element2, id + "-" + i, layoutItems, alt, isServerPlabel,
                                    firstChild && i == 0,lastChild && i == childNodes.size() - 1);
                            k++;
                        }
                    }
                }
            }else {
                if (childList != null && childList.size() > 0) {
                    for (int i = 0; i < childList.size(); i++) {
                        Element element2 = childList.get(i);
                        parseElement(element2, id + "-" + i, layoutItems, alt, isServerPlabel,
                                firstChild && i == 0,lastChild && i == childList.size() - 1);
                    }
                } else {
                    // A leaf element becomes a single text item from its unescaped inner HTML;
                    // blank content yields nothing.
                    String unescapeStr = unescapeHtml(element.html());
                    if (StringUtil.isNotEmpty(unescapeStr.trim())) {
                        TextElement titem = new TextElement();
                        if (isServerPlabel) {
                            titem.text = element.attr("plabel");
                        } else {
                            titem.text = id;
                        }
                        titem.level = 0;
                        titem.type = element.nodeName().toLowerCase();
                        titem.visible = firstChild;
                        titem.selected = lastChild;
                        // A span accepted by isFirstChildSameLabel is forced visible and
                        // unselected, overriding the flags passed down.
                        if(titem.type.equalsIgnoreCase("span")){
                            if(isFirstChildSameLabel(element)){
                                titem.visible = true;
                                titem.selected = false;
                            }
                        }
                        titem.text3 = unescapeStr;
                        layoutItems.add(titem);
                    }
                }
            }
        }
    }

    /**
     * Replaces only six named entities, in this order, and returns "" for null or empty input.
     * Others such as &nbsp; are left untouched. Because &amp; is handled after &lt; and &gt;,
     * "&amp;lt;" becomes "&lt;" rather than "<".
     */
    public static String unescapeHtml(String htmlStr) {
        String result = htmlStr;

        if (StringUtil.isNotEmpty(htmlStr)) {
            result = result.replace("&lt;", "<");
            result = result.replace("&gt;", ">");
            result = result.replace("&amp;", "&");

            result = result.replace("&times;", "×");
            result = result.replace("&divide;", "÷");
            result = result.replace("&middot;", "·");
        }else {
            result = "";
        }


        return result;
    }
    /**
     * True when the parent is a p whose first child element has the same plabel value as this
     * element. That includes the case where this element is itself that first child.
     */
    private static boolean isFirstChildSameLabel(Element element){
        Element firstEle = element.parent();
        boolean isFirstSameEle = false;
        if(firstEle != null && "p".equals(firstEle.nodeName().toLowerCase())){
            String firstChildID = firstEle.child(0).attr("plabel");
            String elementID = element.attr("plabel");
            Logger.d("",
                "firstChildID "
                    + firstChildID
                    +"elementID "
                    +elementID);
            if(firstChildID!=null && firstChildID.equals(elementID)){
                 isFirstSameEle = true;
            }
        }
       return isFirstSameEle;
    }

}
