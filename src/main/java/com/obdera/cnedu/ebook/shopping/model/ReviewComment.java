/*
 * Serializable holder for one comment entry: text, title, member id and icon url, filled from the
 * reviewList array of a book-detail reply. title has a setter and no getter here.
 */
package com.obdera.cnedu.ebook.shopping.model;

import java.io.Serializable;

public class ReviewComment implements Serializable{
	
    private String context;
	private String title;
	private String memberId;
	private String iconUrl;
	
	public String getMemberId() {
        return memberId;
    }
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
