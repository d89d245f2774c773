/*
 * Holds one catalog section: chapter id and name, own id, name, link, size, flag, pages.
 */
package com.obdera.cnedu.ebook.read.data;

import java.util.List;

/**
 * 目录中的一节
 */
public class Section
{
    public String chapterId;

    public String chapterName;

    public String id;

    public String name;

    public String link;

    public String size;

    public boolean flagged;

    public List<ChapterLoader> pages;
}
