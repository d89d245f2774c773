/*
 * Writes and checks rows in the book table through one SQLiteDatabase taken from DbManager.
 * isBookExist lets a caller choose between insertBook and updateBook, as BookSaveTask does for
 * each book. Every method first reopens the handle from DbManager if the held one has been closed.
 * Every method catches SQL errors and prints them instead of throwing, so callers get no signal
 * that a write failed.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.db.DbManager;

/**
 * 图书表
 * */
public class BookDao {
	/**
	 * Shared by all methods and replaced with a fresh handle from DbManager whenever a method
	 * finds it closed.
	 */
	private SQLiteDatabase db;

	public BookDao(Context context) {
		db = DbManager.getInstance().getDatabase();
	}

	/**
	 * 添加图书
	 * */
	public void insertBook(Book book) {
		try {
			// Values bind by position, so this order must match the column list in the insert
			// statement below; adding a column means changing both in step.
			Object[] objArr = new Object[] { book.getBookId(),
					book.getBookMajorId(), book.getBookTopicId(),
					book.getBookMajorName(), book.getBookName(),
					book.getBookUrl(), book.getBookAuthor(),
					book.getBookIntroAuthor(), book.getBookPublisher(),
					book.getBookPublishDate(), book.getBookPage(),
					book.getBookContent(), book.getBookInitPrice(),
					book.getBookPrice(), book.getBookRecommend(),
					book.getBookCanUseCard(), book.getBookOos(),
					book.getBookIsbn() };
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			db.execSQL("insert into book(bookid,bookmajorid,booktopicid,bookmajorname,bookname,bookurl,bookauthor,bookintroauthor,bookpublisher,bookpublishdate,bookpage,bookcontent,bookinitprice,bookprice,bookrecommend,bookcanusecard,bookoos,bookisbn) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					objArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前图书是否存在
	 * */
	public boolean isBookExist(String bookId) {
		Cursor cursor = null;
		boolean flag = false;
		String[] params = new String[] { bookId };
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// Only the row count is used; an unknown id gives zero rows and so false.
			cursor = db.rawQuery("select * from book where bookid=?", params);
			if (cursor == null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		flag = cursor.getCount() > 0;
		cursor.close();
		return flag;
	}

	/**
	 * 更新图书
	 * */
	public void updateBook(Book book) {
		try {
			// bookId comes last because it binds to the trailing where bookid=? placeholder; the
			// other seventeen values follow the order of the set clause.
			Object[] objArr = new Object[] { book.getBookMajorId(),
					book.getBookTopicId(), book.getBookMajorName(),
					book.getBookName(), book.getBookUrl(),
					book.getBookAuthor(), book.getBookIntroAuthor(),
					book.getBookPublisher(), book.getBookPublishDate(),
					book.getBookPage(), book.getBookContent(),
					book.getBookInitPrice(), book.getBookPrice(),
					book.getBookRecommend(), book.getBookCanUseCard(),
					book.getBookOos(), book.getBookIsbn(), book.getBookId() };
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			db.execSQL("update book set bookmajorid=?,booktopicid=?,bookmajorname=?,bookname=?,bookurl=?,bookauthor=?,bookintroauthor=?,bookpublisher=?,bookpublishdate=?,bookpage=?,bookcontent=?,bookinitprice=?,bookprice=?,bookrecommend=?,bookcanusecard=?,bookoos=?,bookisbn=? where bookid=?",
					objArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
