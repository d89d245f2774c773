/*
 * Passes a book's id, name, both prices and URL straight to CartDao, creating a new DAO on each
 * call.
 */
package com.obdera.cnedu.ebook.shopping.helper;

import android.content.Context;

import com.obdera.cnedu.ebook.shopping.dao.CartDao;

/**
 * 加入购物车
 */
public class PurchaseHelper {

	/**
	 * 把图书放入购物车（表shopp_cart）；已在购物车中的图书不重复加入
	 */
	public static void startPurchase(Context context, String bookId, String bookName,
			String bookPrice, String bookInitPrice, String bookUrl) {
		new CartDao(context).addToCart(bookId, bookName, bookPrice, bookInitPrice, bookUrl);
	}
}
