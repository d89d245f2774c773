/*
 * Plain mutable record of a page's chapter id, link, index and visited and bookmark flags, plus
 * label, description and remark texts. The constructor clears the flags and sets the three texts
 * to empty strings, while chapterId and chapterLink start null.
 */
package com.obdera.cnedu.ebook.read.data;

/**
 * 页面状态数据
 * 
 */
public class PageState {

	private String chapterId;

	private String chapterLink;

	/**
	 * Defaults to 0 because the constructor does not set it.
	 */
	private int pageIndex;

	private boolean visited;

	private boolean bookmarked;

	private boolean loaded;

	private boolean selected;

	private boolean dirty;

	private String label;

	private String description;

	private String remark;

	public PageState() {
		this.loaded = false;
		this.selected = false;
		this.visited = false;
		this.bookmarked = false;
		this.dirty = false;
		this.label = "";
		this.description = "";
		this.remark = "";
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterLink() {
		// Returns empty text instead of null, unlike getChapterId.
		if (chapterLink == null) {
			return "";
		}
		return chapterLink;
	}

	public void setChapterLink(String chapterLink) {
		this.chapterLink = chapterLink;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean isMarked) {
		this.bookmarked = isMarked;
	}

}
