/*
 * Holds one catalog chapter: id, name, link, size and its sections.
 */
package com.obdera.cnedu.ebook.read.data;

import java.util.List;

/**
 * 目录中的一章
 */
public class Chapter
{
    public String id;

    public String name;

    public String link;

    public String size;

    public List<Section> sections;
}
