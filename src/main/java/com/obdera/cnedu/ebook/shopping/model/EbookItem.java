/*
 * Serializable value for one e-book download, holding id, name, download url, file size and
 * integer state and sort fields. equals and hashCode depend only on bookId, so two items with the
 * same id match in sets and maps whatever their other fields hold. Natural ordering goes through
 * compareById, which parses both ids as decimal integers.
 */
package com.obdera.cnedu.ebook.shopping.model;

import java.io.Serializable;

public class EbookItem implements Serializable,Comparable<Object>{

    private String bookId;
    private String bookName;
    private String downloadUrl;
    private int fileSize;
    private int loadState;
    private int fileState;
	/**
	 * The argument is cast to EbookItem, so comparing with any other type throws
	 * ClassCastException.
	 */
	public int compareTo(Object other) {
		return compareById((EbookItem)other);
	}
	private int sortOrder;
	
	  public int getSortOrder() {
          return sortOrder;
      }
      public void setSortOrder(int sortOrder) {
          this.sortOrder = sortOrder;
      }
      public int getLoadState() {
        return loadState;
    }
    public void setLoadState(int loadState) {
        this.loadState = loadState;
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
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public int getFileState() {
        return fileState;
    }
    public void setFileState(int fileState) {
        this.fileState = fileState;
    }
    
    
    /**
     * @return the fileSize
     */
    public int getFileSize() {
        return fileSize;
    }
    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only bookId feeds the hash, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EbookItem other = (EbookItem) obj;
        // Two items whose ids are both null count as equal.
        if (bookId == null) {
            if (other.bookId != null)
                return false;
        } else if (!bookId.equals(other.bookId))
            return false;
        return true;
    }

    
    /**
     * Returns the difference of the parsed ids: "12" against "7" gives 5, so this item sorts
     * after; an id that is not a decimal integer throws NumberFormatException.
     */
    public int compareById(EbookItem lhs)
    {
        int id = Integer.parseInt(this.getBookId());
        int rid = Integer.parseInt(lhs.getBookId());
        return id - rid;
    }
}
