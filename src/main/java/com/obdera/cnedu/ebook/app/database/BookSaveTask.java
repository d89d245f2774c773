/*
 * Saves a list of books and their shelf entries on a worker thread and reports back through a
 * Handler. For each non-null book it inserts or updates the book row via BookDao, adds it to the
 * shelf with BookShelfDao, then calls deleteIfClosedToday. All of this runs between
 * beginTransaction and endTransaction on the DbManager database. Message 6 is sent after the
 * commit, and 7 when the list is null or empty.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 异步保存图书对象
 * */
public class BookSaveTask implements Runnable {

	private Context context;
	private Handler handler;
	private SQLiteDatabase db;
	private BookShelfDao shelfDao;
	private BookDao bookDao;
	private List<Book> books;
	private String majorId;
	/**
	 * Compared with "LeadMajorActivity" to choose which shelf method saves each book.
	 */
	private String source;

	/**
	 * @param source
	 *            来源于哪个类
	 * */
	public BookSaveTask(Context context, Handler handler, List<Book> books,
			String majorId, String source) {
		this.context = context;
		this.handler = handler;
		this.books = books;
		this.majorId = majorId;
		this.source = source;
		db = DbManager.getInstance().getDatabase();
		bookDao = new BookDao(context);
		shelfDao = new BookShelfDao(context);
	}

	@Override
	public void run() {
		if (books != null && books.size() > 0) {
			// Each DAO call catches its own errors, so a failing book does not stop the loop and
			// the transaction is still marked successful.
			db.beginTransaction();
			for (int i = 0; i < books.size(); i++) {
				Book book = books.get(i);
				if (book != null) {
					if (bookDao.isBookExist(book.getBookId())) {
						bookDao.updateBook(book);
					} else {
						bookDao.insertBook(book);
					}
					// 根据来源选择保存方式
					if (source == null
							|| !"LeadMajorActivity".equals(source)) {
						// Both branches stamp the shelf entry with the current time formatted by
						// DateUtil.formatDateTime.
						shelfDao.addBookToShelf(book.getIsBuy(), majorId,
								book.getBookId(), DateUtil
										.formatDateTime(new Date()),
								book.getCloseTime());
					} else {
						shelfDao.addOrShowBook(book.getIsBuy(), majorId,
								book.getBookId(), DateUtil
										.formatDateTime(new Date()),
								book.getCloseTime());
					}
					shelfDao.deleteIfClosedToday(book.getBookId(), majorId);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			handler.sendEmptyMessage(6);
		} else {
			// 列表为空
			handler.sendEmptyMessage(7);
		}
	}

}
