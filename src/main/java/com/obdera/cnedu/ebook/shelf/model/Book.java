/*
 * Serializable book entity holding catalogue, pricing, purchase and display fields, plus an
 * optional EbookItem for the downloaded copy. Apart from equals, hashCode and toString, every
 * method is a plain getter or setter with no checks. Identity rests on bookId alone: equals and
 * hashCode both read only that field, so two Books with the same id count as the same book in sets
 * and maps, whatever their other fields hold.
 */
package com.obdera.cnedu.ebook.shelf.model;

import com.obdera.cnedu.ebook.shopping.model.EbookItem;

import java.io.Serializable;

/**
 * 书的实体类
 */
public class Book implements Serializable {
	/**
	 * Only field read by equals and hashCode; changing it while the Book sits in a HashSet or
	 * HashMap leaves it under its old hash bucket.
	 */
	private String bookId;
	private String bookMajorId;
	private String bookTopicId;
	private String bookMajorName;
	private String bookName;
	private String bookUrl;
	private String bookAuthor;
	private String bookIntroAuthor;
	private String bookPublisher;
	private String bookPublishDate;
	/**
	 * Page count and prices are held as strings; this class neither parses nor validates them.
	 */
	private String bookPage;
	private String bookContent;
	private String bookInitPrice;
	private String bookPrice;
	private String bookRecommend;
	/**
	 * Int fields default to 0 and String fields to null until their setters run.
	 */
	private int bookCanUseCard;
	private int bookOos;
	private String bookIsbn;// 图书isbn号
	private int isBuy;
	private int isShow;
	private String listNum;
	/**
	 * Serializing a Book also serializes this object; a non-null value whose class is not
	 * Serializable makes serialization throw NotSerializableException.
	 */
	private EbookItem downLoadBook;
	private String commentCount;
	private String goodRepPer;
	private String closeTime;
	/**
	 * readFlag and unreadFlag are not part of the toString output.
	 */
	private String readFlag;
	private String unreadFlag;

	
	
	public EbookItem getDownLoadBook() {
		return downLoadBook;
	}

	public void setDownLoadBook(EbookItem downLoadBook) {
		this.downLoadBook = downLoadBook;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public String getBookMajorId() {
		return bookMajorId;
	}

	public void setBookMajorId(String bookMajorId) {
		this.bookMajorId = bookMajorId;
	}

	public String getBookTopicId() {
		return bookTopicId;
	}

	public void setBookTopicId(String bookTopicId) {
		this.bookTopicId = bookTopicId;
	}

	public String getBookMajorName() {
		return bookMajorName;
	}

	public void setBookMajorName(String bookMajorName) {
		this.bookMajorName = bookMajorName;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getBookIntroAuthor() {
		return bookIntroAuthor;
	}

	public void setBookIntroAuthor(String bookIntroAuthor) {
		this.bookIntroAuthor = bookIntroAuthor;
	}

	public String getBookPublisher() {
		return bookPublisher;
	}

	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}

	public String getBookPublishDate() {
		return bookPublishDate;
	}

	public void setBookPublishDate(String bookPublishDate) {
		this.bookPublishDate = bookPublishDate;
	}

	public String getBookPage() {
		return bookPage;
	}

	public void setBookPage(String bookPage) {
		this.bookPage = bookPage;
	}

	public String getBookContent() {
		return bookContent;
	}

	public void setBookContent(String bookContent) {
		this.bookContent = bookContent;
	}

	public String getBookInitPrice() {
		return bookInitPrice;
	}

	public void setBookInitPrice(String bookInitPrice) {
		this.bookInitPrice = bookInitPrice;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}

	public String getBookRecommend() {
		return bookRecommend;
	}

	public void setBookRecommend(String bookRecommend) {
		this.bookRecommend = bookRecommend;
	}

	public String getBookIsbn() {
		return bookIsbn;
	}

	public void setBookIsbn(String bookIsbn) {
		this.bookIsbn = bookIsbn;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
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

	public int getBookCanUseCard() {
		return bookCanUseCard;
	}

	public void setBookCanUseCard(int bookCanUseCard) {
		this.bookCanUseCard = bookCanUseCard;
	}

	public int getBookOos() {
		return bookOos;
	}

	public void setBookOos(int bookOos) {
		this.bookOos = bookOos;
	}

	public String getListNum() {
		return listNum;
	}

	public void setListNum(String listNum) {
		this.listNum = listNum;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getGoodRepPer() {
		return goodRepPer;
	}

	public void setGoodRepPer(String goodRepPer) {
		this.goodRepPer = goodRepPer;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getUnreadFlag() {
		return unreadFlag;
	}

	public void setUnreadFlag(String unreadFlag) {
		this.unreadFlag = unreadFlag;
	}

	/**
	 * Hash is 31 * 1 + bookId.hashCode(), or 31 when bookId is null. For example, bookId "a" (hash
	 * 97) gives 31 + 97 = 128. Because it uses the same single field as equals, equal Books always
	 * share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
		return result;
	}

	/**
	 * Two Books are equal when their runtime classes match exactly and their bookIds are equal;
	 * two null bookIds also count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes instead of using instanceof means a subclass instance is never
		// equal to a plain Book, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		Book other = (Book) obj;
		if (bookId == null) {
			if (other.bookId != null)
				return false;
		} else if (!bookId.equals(other.bookId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order through closeTime; downLoadBook appears through
		// its own toString.
		return "Book [bookId=" + bookId + ", bookMajorId=" + bookMajorId + ", bookTopicId=" + bookTopicId + ", bookMajorName=" + bookMajorName
				+ ", bookName=" + bookName + ", bookUrl=" + bookUrl + ", bookAuthor=" + bookAuthor + ", bookIntroAuthor=" + bookIntroAuthor
				+ ", bookPublisher=" + bookPublisher + ", bookPublishDate=" + bookPublishDate + ", bookPage=" + bookPage + ", bookContent="
				+ bookContent + ", bookInitPrice=" + bookInitPrice + ", bookPrice=" + bookPrice + ", bookRecommend=" + bookRecommend + ", bookCanUseCard="
				+ bookCanUseCard + ", bookOos=" + bookOos + ", bookIsbn=" + bookIsbn + ", isBuy=" + isBuy + ", isShow=" + isShow + ", listNum="
				+ listNum + ", downLoadBook=" + downLoadBook + ", commentCount=" + commentCount + ", goodRepPer=" + goodRepPer + ", closeTime="
				+ closeTime + "]";
	}	
}
