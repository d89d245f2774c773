/*
 * Page start: the label index in start, the character offset into that label in length.
 */
package com.obdera.cnedu.ebook.read.data;

/**
 * 页面数据索引类
 * 
 */
public class PageIndex
{

    public int start;

    public int length;

    public PageIndex(int start, int length)
    {
        this.start = start;
        this.length = length;
    }
}
