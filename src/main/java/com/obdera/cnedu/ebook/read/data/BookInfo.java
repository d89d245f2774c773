/*
 * Plain holder for book records whose fields also serve bookmark rows through alias accessors.
 * Because the aliases share storage, writing one side overwrites the other; for example,
 * setContent replaces the value getId returns. bookId, date and uid are used only on the bookmark
 * side.
 */
package com.obdera.cnedu.ebook.read.data;

public class BookInfo
{

    private String id;//教材Id

    /**
     * Also read and written as the bookmark pid.
     */
    private String link;

    private String name;

    /**
     * Also read and written as the bookmark progress text.
     */
    private String fileName;
    
    /**
     * Also read and written as the bookmark html index; defaults to 0.
     */
    private int size;

    private String category;

    private String path;

    // 书签: 书id、日期、用户id
    private String bookId;

    private String date;

    private String uid;

    public BookInfo()
    {
        
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    
    /*
     * 书签表的列: html_index = size, pid = link, content = id, progress = fileName
     */
    public String getBookId()
    {
        return bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    /**
     * Returns the same stored value as getSize.
     */
    public int getHtmlIndex()
    {
        return size;
    }

    public void setHtmlIndex(int htmlIndex)
    {
        this.size = htmlIndex;
    }

    public String getPid()
    {
        return link;
    }

    public void setPid(String pid)
    {
        this.link = pid;
    }

    /**
     * Returns the same stored value as getId.
     */
    public String getContent()
    {
        return id;
    }

    public void setContent(String content)
    {
        this.id = content;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getProgress()
    {
        return fileName;
    }

    public void setProgress(String progress)
    {
        this.fileName = progress;
    }

}
