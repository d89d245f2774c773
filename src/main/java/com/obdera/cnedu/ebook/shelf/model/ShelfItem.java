/*
 * Plain holder for a popup menu entry's id, name and value strings, used in ClosePopup's item
 * list. The fields are public, so code can read them directly or through the getters and setters,
 * which add no checks.
 */
package com.obdera.cnedu.ebook.shelf.model;

/**
 * 弹出菜单的菜单项目
 */
public class ShelfItem {
	public String itemId;
	public String itemName;
	public String itemValue;
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	
	
}
