/*
 * Plain holder for one cart row: book id, name, current price, old price and image, all as strings
 * exactly as stored in shopp_cart. The selected and pending flags start false and have no
 * accessors here; CartDao fills only the five string fields.
 */
package com.obdera.cnedu.ebook.shopping.model;

public class CartItem {

	private String bookId;
	private String bookName;
	private String bookPrice;
	private String bookOldPrice;
	private String bookImage;
	private boolean selected=false;
	private boolean pending=false;
	
	
	public String getBookOldPrice() {
        return bookOldPrice;
    }
    public void setBookOldPrice(String bookOldPrice) {
        this.bookOldPrice = bookOldPrice;
    }
    public String getBookImage() {
        return bookImage;
    }
    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }
    public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookPrice() {
		return bookPrice;
	}
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	
}
