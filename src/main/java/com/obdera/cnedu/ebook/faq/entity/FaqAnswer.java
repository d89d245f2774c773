/*
 * Serializable pair of a book id and a question count, both kept as strings, with toString for
 * logging.
 */
package com.obdera.cnedu.ebook.faq.entity;

import java.io.Serializable;

/**
 * 答疑实体
 * 
 *
 */
public class FaqAnswer implements Serializable {
	

	private String bookId;
	/**
	 * The count is held as text, so callers must parse it to use it as a number.
	 */
	private String faqCnt;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getFaqCnt() {
		return faqCnt;
	}

	public void setFaqCnt(String faqCnt) {
		this.faqCnt = faqCnt;
	}

	@Override
	public String toString() {
		return "FaqAnswer [bookId=" + bookId + ", faqCnt=" + faqCnt + "]";
	}


	
}
