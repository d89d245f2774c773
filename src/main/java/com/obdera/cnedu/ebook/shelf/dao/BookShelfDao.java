/*
 * Keeps an e-book shelf in a local SQLite database across three tables: book holds catalogue
 * details, book_shelf holds per-book visibility (isshow), a purchase flag (isbuy), owner uid,
 * update time and close time, and book_download holds download progress per book and user. Each
 * method first replaces the shared handle from DbManager if it is no longer open, then runs raw
 * SQL; reads map cursor rows into Book, EbookItem or ShelfItem objects, and writes catch and print
 * exceptions rather than throw them. Compound operations chain the existence checks
 * (isBookOnShelf, isShelfVisible, isOnShelfForUser, isDownloadRecorded) before choosing an update,
 * insert or delete. List queries that match no rows return null rather than an empty list.
 */
package com.obdera.cnedu.ebook.shelf.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.model.ShelfItem;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电子书架dao层，数据库增删改查等数据库操作
 */
public class BookShelfDao {
    /**
     * Shared database handle; any method that finds it closed swaps in a fresh one from DbManager,
     * so the field can change between calls and later calls use the new handle.
     */
    private SQLiteDatabase db;

    /**
     * The context argument is not used; the handle comes from the DbManager singleton.
     */
    public BookShelfDao(Context context) {
        db = DbManager.getInstance().getDatabase();
    }

    /**
     * 获取所有在书架上的书的信息和下载信息
     */
    public List<Book> queryShelfBooks(String uid) {
        // Stays null when the query throws or matches no rows, so callers receive null rather than
        // an empty list.
        List<Book> books = null;
        // Rows with an empty or null uid are listed together with the given user's rows, only rows
        // with isshow 1 are kept, and the newest updatetime comes first.
        String sql = "select * from book as a "
                + " inner join  book_shelf as b on b.bookid = a.bookid "
                + "where (b.uid =? or b.uid='' or b.uid is null) " + " and  b.isshow= '1'"
                + " order by b.updatetime desc";
        String[] args = {uid};
        Cursor cur = null;
        try {
            Log.d("DBTEST", "old = " + db.toString());

            // If the handle was closed elsewhere, a new one is fetched before querying; the same
            // check guards every database call in this class.
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
                Log.d("DBTEST", "new = " + db.toString());
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            // On a query failure this returns null before any cursor exists.
            return books;
        }

        // The count check and moveToFirst together guarantee the do-while body only runs when the
        // cursor sits on a real row.
        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                books = new ArrayList<Book>();
                Book book;
                do {
                    book = new Book();
                    // The id is kept in a local because it is also the key for the per-row
                    // download lookup below.
                    String bookid = cur.getString(cur.getColumnIndex("bookid"));
                    book.setBookId(bookid);
                    book.setBookMajorId(cur.getString(cur.getColumnIndex("bookmajorid")));
                    book.setBookTopicId(cur.getString(cur.getColumnIndex("booktopicid")));
                    book.setBookMajorName(cur.getString(cur.getColumnIndex("bookmajorname")));
                    book.setBookName(cur.getString(cur.getColumnIndex("bookname")));
                    book.setBookUrl(cur.getString(cur.getColumnIndex("bookurl")));
                    book.setBookAuthor(cur.getString(cur.getColumnIndex("bookauthor")));
                    book.setBookIntroAuthor(cur.getString(cur.getColumnIndex("bookintroauthor")));
                    book.setBookPublisher(cur.getString(cur.getColumnIndex("bookpublisher")));
                    book.setBookPublishDate(cur.getString(cur.getColumnIndex("bookpublishdate")));
                    book.setBookPage(cur.getString(cur.getColumnIndex("bookpage")));
                    book.setBookContent(cur.getString(cur.getColumnIndex("bookcontent")));
                    book.setBookInitPrice(cur.getString(cur.getColumnIndex("bookinitprice")));
                    book.setBookPrice(cur.getString(cur.getColumnIndex("bookprice")));
                    book.setBookRecommend(cur.getString(cur.getColumnIndex("bookrecommend")));
                    book.setBookCanUseCard(cur.getInt(cur.getColumnIndex("bookcanusecard")));
                    book.setBookOos(cur.getInt(cur.getColumnIndex("bookoos")));
                    book.setBookIsbn(cur.getString(cur.getColumnIndex("bookisbn")));
                    book.setIsShow(cur.getInt(cur.getColumnIndex("isshow")));
                    book.setIsBuy(cur.getInt(cur.getColumnIndex("isbuy")));
                    // 获取下载信息
                    EbookItem eBookDownLoadInfo = queryDownloadRecord(bookid, uid);
                    // Each row runs its own book_download query through queryDownloadRecord with
                    // the same uid; the attached value is null when that book has no download row
                    // for this user.
                    book.setDownLoadBook(eBookDownLoadInfo);
                    books.add(book);
                } while (cur.moveToNext());
            }
        }
        // The cursor is closed only after every row has been mapped, since the download lookups
        // run while it is still open.
        cur.close();
        return books;
    }
    
    /**
     * Unlike queryShelfBooks this ignores the user, selects visible rows whose isbuy is 0 and
     * attaches no download information; null when none match.
     */
    public List<Book> queryUnboughtBooks() {
        List<Book> books = null;
        String sql = "select * from book as a "
                + " inner join  book_shelf as b on b.bookid = a.bookid "
                + "where b.isbuy='0'"
                + " and  b.isshow= '1'"
                + " order by b.updatetime desc";
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return books;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                books = new ArrayList<Book>();
                Book book;
                do {
                    book = new Book();
                    book.setBookId(cur.getString(cur.getColumnIndex("bookid")));
                    book.setBookMajorId(cur.getString(cur.getColumnIndex("bookmajorid")));
                    book.setBookTopicId(cur.getString(cur.getColumnIndex("booktopicid")));
                    book.setBookMajorName(cur.getString(cur.getColumnIndex("bookmajorname")));
                    book.setBookName(cur.getString(cur.getColumnIndex("bookname")));
                    book.setBookUrl(cur.getString(cur.getColumnIndex("bookurl")));
                    book.setBookAuthor(cur.getString(cur.getColumnIndex("bookauthor")));
                    book.setBookIntroAuthor(cur.getString(cur.getColumnIndex("bookintroauthor")));
                    book.setBookPublisher(cur.getString(cur.getColumnIndex("bookpublisher")));
                    book.setBookPublishDate(cur.getString(cur.getColumnIndex("bookpublishdate")));
                    book.setBookPage(cur.getString(cur.getColumnIndex("bookpage")));
                    book.setBookContent(cur.getString(cur.getColumnIndex("bookcontent")));
                    book.setBookInitPrice(cur.getString(cur.getColumnIndex("bookinitprice")));
                    book.setBookPrice(cur.getString(cur.getColumnIndex("bookprice")));
                    book.setBookRecommend(cur.getString(cur.getColumnIndex("bookrecommend")));
                    book.setBookCanUseCard(cur.getInt(cur.getColumnIndex("bookcanusecard")));
                    book.setBookOos(cur.getInt(cur.getColumnIndex("bookoos")));
                    book.setBookIsbn(cur.getString(cur.getColumnIndex("bookisbn")));
                    book.setIsShow(cur.getInt(cur.getColumnIndex("isshow")));
                    book.setIsBuy(cur.getInt(cur.getColumnIndex("isbuy")));
                    books.add(book);
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return books;
    }
    
    /**
     * True when any book_shelf row carries this bookid, whichever user owns it; false when none
     * exists or the query throws.
     */
    public boolean isBookOnShelf(String bookid) {
        boolean result = true;
        String sql = "select * from book_shelf where bookid=? ";
        String[] args = {bookid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A missing or empty cursor both count as not on the shelf.
        if (cur == null || cur.getCount() <= 0) {
            result = false;
        }

        cur.close();
        return result;
    }

    /**
     * 获取下载信息
     */
    public EbookItem queryDownloadRecord(String bookid, String uid) {

        if (bookid.equals("1710")) {
            Log.d("query","bookid = " + bookid);
        }
        // When several rows match, each one replaces the previous object, so the last row read is
        // returned; null when none match or the query throws.
        EbookItem eBookDownLoadInfo = null;
        String sql = "select * from book_download where bookid =? and uid=?"; 
        String[] args = {bookid, uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return eBookDownLoadInfo;
        }
        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    eBookDownLoadInfo = new EbookItem();
                    eBookDownLoadInfo.setBookId(cur.getString(cur.getColumnIndex("bookid")));
                    eBookDownLoadInfo.setBookName(cur.getString(cur.getColumnIndex("bookname")));
                    eBookDownLoadInfo.setDownloadUrl(cur.getString(cur
                            .getColumnIndex("downloadurl")));
                    eBookDownLoadInfo.setLoadState(cur.getInt(cur.getColumnIndex("loadState")));
                    // The downloadsize column is stored through setSortOrder, and the isdownload
                    // column through setFileState.
                    eBookDownLoadInfo.setSortOrder(cur.getInt(cur
                            .getColumnIndex("downloadsize")));
                    eBookDownLoadInfo.setFileSize(cur.getInt(cur.getColumnIndex("fileSize")));
                    eBookDownLoadInfo.setFileState(cur.getInt(cur.getColumnIndex("isdownload")));
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return eBookDownLoadInfo;
    }


    /**
     * 添加到书架
     */
    public void addBookToShelf(int isBuy, String uid, String bookid, String date, String closeTime) {
        // Three cases: a row exists and is visible (isshow 1 or -1), so it is rewritten with
        // isshow forced to 1; a row exists but is hidden, so only close time, purchase flag and
        // uid change and it stays hidden; no row exists, so a new visible one is inserted with
        // date as its updatetime.
        try {
            if (isBookOnShelf(bookid)) {
                if (isShelfVisible(bookid)) {
                    updateShelfState("1", isBuy, uid, bookid, closeTime);
                } else {
                    updateBuyState(isBuy, uid, bookid, closeTime);
                }
            } else {
                // Array order must follow the insert column list: isshow 1, isBuy, uid, bookid,
                // date, closeTime.
                Object[] values = {1, isBuy, uid, bookid, date, closeTime};
                if (!db.isOpen()) {
                    db = DbManager.getInstance().getDatabase();
                }
                db.execSQL(
                        "insert into book_shelf(isshow,isbuy,uid,bookid,updatetime,closebookTime) values (?,?,?,?,?,?)",
                        values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 添加到书架，已在书架上时设置为显示
     */
    public void addOrShowBook(int isBuy, String uid, String bookid, String date, String closeTime) {
        // Same as addBookToShelf except that an existing row is always made visible, whether or
        // not it was hidden.
        try {
            if (isBookOnShelf(bookid)) {
                updateShelfState("1", isBuy, uid, bookid, closeTime);
            } else {
                Object[] values = {1, isBuy, uid, bookid, date, closeTime};
                if (!db.isOpen()) {
                    db = DbManager.getInstance().getDatabase();
                }
                db.execSQL(
                        "insert into book_shelf(isshow,isbuy,uid,bookid,updatetime,closebookTime) values (?,?,?,?,?,?)",
                        values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将购买状态字段更新到book_shelf表中
     */
    public void updateShelfState(String visibility, int isBuy, String uid, String bookid,
            String closeTime) {
        try {
            // Array order matches the placeholders: close time, isshow, isbuy and uid, then bookid
            // for the WHERE. The WHERE matches bookid alone, so every row for the book, whatever
            // its uid, takes the new uid and state.
            Object[] values = {closeTime, visibility, isBuy, uid, bookid};
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            db.execSQL(
                    "update book_shelf set closebookTime= ?,isshow=?,isbuy=? ,uid=? where bookid=?",
                    values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新购买信息
     */
    public void updateBuyState(int isBuy, String uid, String bookid, String closeTime) {
        try {
            // Leaves isshow untouched, which lets addBookToShelf refresh a hidden row without
            // showing it; as in updateShelfState, all rows for the bookid are rewritten.
            Object[] values = {closeTime, isBuy, uid, bookid};
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            db.execSQL("update book_shelf set closebookTime=?,isbuy=? ,uid=? where bookid=?", values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置购买：书架中带有购买到期时间（来自已购书列表）的记录标为已购
     */
    public void setBuy(String bookid) {
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            // Only rows whose closebookTime is neither null nor empty become bought; rows of every
            // user with this bookid are affected.
            db.execSQL("update book_shelf set isbuy=1 where bookid=? and closebookTime is not null and closebookTime<>''",
                    new Object[] { bookid });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置书架中book的显示状态
     */
    public boolean setShelfVisibility(String uid, String bookid, int visibility) {
        boolean result = true;
        // Existence is checked by bookid alone while the update needs both bookid and uid, so with
        // a row owned only by user A, a call for user B returns true yet changes nothing.
        if (isBookOnShelf(bookid)) {
            try {
                Object[] values = {visibility, bookid, uid};
                if (!db.isOpen()) {
                    db = DbManager.getInstance().getDatabase();
                }
                db.execSQL("update book_shelf set isshow=?  where  bookid=? and uid=?", values);
            } catch (SQLException e) {
                e.printStackTrace();
                // False is reported both for a missing book and for a failed update.
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 重置下载状态
     */
    public void resetDownloadState(String bookId, String uid) {
        // Download counters are zeroed only when a record exists for this book and user, but the
        // shelf row is hidden (isshow 0) in either case.
        if (isDownloadRecorded(bookId, uid)) {
            try {
                // Values feed loadState, fileSize and downloadsize as the text "0", then bookId
                // and uid for the WHERE.
                Object[] values = {"0", "0", "0", bookId, uid};
                if (!db.isOpen()) {
                    db = DbManager.getInstance().getDatabase();
                }
                db.execSQL(
                        "update book_download set loadState=?,fileSize=?,downloadsize=?  where  bookid=? and uid=?",
                        values);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        setShelfVisibility(uid, bookId, 0);
    }

    /**
     * 验证是否记录下载状态
     */
    public boolean isDownloadRecorded(String bookId, String uid) {
        boolean result = true;
        String sql = "select * from book_download where bookid=? and uid=?";
        String args[] = {bookId, uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
            // A null cursor counts as no record.
            if (cur == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Any matching row, even one with zeroed counters, counts as recorded.
        if (cur.getCount() <= 0) {
            result = false;
        }
        cur.close();
        return result;
    }

    /**
     * 获取所有已经购买的bookId，以逗号分隔
     */
    public String getBoughtBookIds(String uid) {
        // Starts empty, so a user with no bought books, or a failed query, yields an empty string
        // rather than null.
        String bookIds = "";
        String sql = "select bookid from book_shelf where uid =? and isbuy='1'";
        String args[] = {uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return bookIds;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    // Each id is followed by a comma, so ids 12 and 34 build "12,34," and the trim
                    // below turns it into "12,34".
                    bookIds = bookIds + cur.getString(cur.getColumnIndex("bookid")) + ",";
                } while (cur.moveToNext());
                if (bookIds.length() > 0 && bookIds.endsWith(",")) {
                    bookIds = bookIds.substring(0, bookIds.length() - 1);
                }
            }
        }
        cur.close();
        return bookIds;
    }

    /**
     * 已购买的书籍
     */
    public List<Book> queryBoughtBooks(String uid) {
        List<Book> books = null;
        // The uid must match exactly, unlike queryShelfBooks, and hidden books are included since
        // isshow is not filtered; no download information is attached.
        String sql = "select * from book as a "
                + " inner join  book_shelf as b on b.bookid = a.bookid "
                + "where b.uid =? and b.isbuy='1' "
                + " order by b.updatetime desc";
        String[] args = {uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return books;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                books = new ArrayList<Book>();
                Book book;
                do {
                    book = new Book();
                    book.setBookId(cur.getString(cur.getColumnIndex("bookid")));
                    book.setBookMajorId(cur.getString(cur.getColumnIndex("bookmajorid")));
                    book.setBookTopicId(cur.getString(cur.getColumnIndex("booktopicid")));
                    book.setBookMajorName(cur.getString(cur.getColumnIndex("bookmajorname")));
                    book.setBookName(cur.getString(cur.getColumnIndex("bookname")));
                    book.setBookUrl(cur.getString(cur.getColumnIndex("bookurl")));
                    book.setBookAuthor(cur.getString(cur.getColumnIndex("bookauthor")));
                    book.setBookIntroAuthor(cur.getString(cur.getColumnIndex("bookintroauthor")));
                    book.setBookPublisher(cur.getString(cur.getColumnIndex("bookpublisher")));
                    book.setBookPublishDate(cur.getString(cur.getColumnIndex("bookpublishdate")));
                    book.setBookPage(cur.getString(cur.getColumnIndex("bookpage")));
                    book.setBookContent(cur.getString(cur.getColumnIndex("bookcontent")));
                    book.setBookInitPrice(cur.getString(cur.getColumnIndex("bookinitprice")));
                    book.setBookPrice(cur.getString(cur.getColumnIndex("bookprice")));
                    book.setBookRecommend(cur.getString(cur.getColumnIndex("bookrecommend")));
                    book.setBookCanUseCard(cur.getInt(cur.getColumnIndex("bookcanusecard")));
                    book.setBookOos(cur.getInt(cur.getColumnIndex("bookoos")));
                    book.setBookIsbn(cur.getString(cur.getColumnIndex("bookisbn")));
                    book.setIsBuy(cur.getInt(cur.getColumnIndex("isbuy")));
                    book.setIsShow(cur.getInt(cur.getColumnIndex("isshow")));
                    books.add(book);
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return books;
    }

    /**
     * 是否有显示出来的书
     */
    public boolean hasVisibleShelfBooks(String uid) {
        // Uses the same filter as queryShelfBooks, including rows with an empty or null uid, but
        // without ordering; true as soon as one row exists.
        boolean result = true;
        String sql = "select * from book as a "
                + " inner join  book_shelf as b on b.bookid = a.bookid "
                + "where (b.uid =? or b.uid='' or b.uid is null) "
                + " and  b.isshow= '1' ";
        String[] args = {uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (cur.getCount() <= 0) {
            result = false;
        } else {
            if (!cur.moveToFirst()) {
                result = false;
            }
        }

        cur.close();
        return result;
    }

    /**
     * 依据bookid判断book_shelf中该书的isshow是否为1或-1
     */
    public boolean isShelfVisible(String bookid) {
        boolean result = true;
        // isshow -1 counts as visible alongside 1; this result chooses the branch in
        // addBookToShelf.
        String sql = "select * from book_shelf  where bookid=? and (isshow= '1' or isshow='-1') ";
        String[] args = {bookid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (cur.getCount() <= 0) {
            result = false;
        } else {
            if (!cur.moveToFirst()) {
                result = false;
            }
        }

        cur.close();
        return result;
    }

    /**
     * 更新书的更新时间，设置为可见
     */
    public void markBookOpened(String touchBookId) {
        try {
            if (isBookOnShelf(touchBookId)) {
                // The current time, formatted by DateUtil.formatDateTime, becomes the new
                // updatetime, so the book sorts first in the newest-first shelf lists; a hidden
                // row also becomes visible.
                Object[] values = {DateUtil.formatDateTime(new Date()), "1", touchBookId};
                if (!db.isOpen()) {
                    db = DbManager.getInstance().getDatabase();
                }
                db.execSQL("update book_shelf set updatetime=?,isshow=?  where bookid=?", values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 近期关闭的书架信息
     */
    public List<ShelfItem> queryRecentlyClosedBooks(String uid) {
        List<ShelfItem> allItems = null;
        // Only bought, visible rows for this user are read, and only while closebookTag is a
        // single space or null; markCloseTagged sets it to '1', which drops the row from this
        // list.
        String sql = "select * from book as a "
                + " inner join  book_shelf as b on b.bookid = a.bookid "
                + "where b.uid =? and  b.isbuy= '1' and  b.isshow= '1' and (b.closebookTag=' ' or b.closebookTag is null)"
                + " order by b.updatetime desc";
        String[] args = {uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return allItems;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                // The list is created once any row is read, so rows that all fail the day filter
                // give an empty list, while no rows at all give null.
                allItems = new ArrayList<ShelfItem>();
                ShelfItem item;
                do {
                    String strCloseTime = cur.getString(cur.getColumnIndex("closebookTime"));
                    // Today's date comes from DateUtil.formatDate so that it can be compared in
                    // days with the stored close time.
                    String nowTime = DateUtil.formatDate(new Date());
                    // A continue inside a do-while jumps to the moveToNext condition, so rows
                    // without a close time are skipped and the loop goes on.
                    if (StringUtil.isEmpty(strCloseTime)
                            || "null".equals(strCloseTime)) {
                        continue;
                    }
                    long closeTime = FileUtils.daysBetween(
                            nowTime, strCloseTime);
                    // Only a day difference strictly between 0 and 10, that is 1 through 9, keeps
                    // the row; a difference of 3 is stored as the text "3" in the item value.
                    if (closeTime < 10 && closeTime > 0) {
                        item = new ShelfItem();
                        item.setItemId(cur.getString(cur.getColumnIndex("bookid")));
                        item.setItemName(cur.getString(cur.getColumnIndex("bookname")));
                        item.setItemValue(String.valueOf(closeTime));
                        allItems.add(item);
                    }
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return allItems;
    }

    /**
     * 标记为已关闭的书
     */
    public void markCloseTagged(String uid, String bookid) {
        try {
            Object[] values = {uid, bookid};
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            // Tags only the row that matches both user and book, which removes it from
            // queryRecentlyClosedBooks.
            db.execSQL("update book_shelf set closebookTag='1' where uid=? and bookid=?", values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取书架中该书的关闭时间
     */
    public String queryCloseTime(String bookid, String uid) {
        // Reads the first matching row; null when no row exists or the query throws.
        String closeTime = null;
        String sql = "select closebookTime from book_shelf  where bookid=? and uid=? ";
        String[] args = {bookid, uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return closeTime;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                closeTime = cur.getString(cur.getColumnIndex("closebookTime"));
            }
        }
        cur.close();
        return closeTime;
    }

    /**
     * 关闭时间为今天时，从书架中删除该书
     */
    public void deleteIfClosedToday(String bookid, String uid) {
        // The row must belong to this user; it is deleted when today's DateUtil.formatDate string
        // starts with the stored close time, so a close time equal to today's formatted date
        // triggers deletion, while an empty or null close time never does.
        if (isOnShelfForUser(bookid, uid)) {
            String closeTime = queryCloseTime(bookid, uid);
            String today = DateUtil.formatDate(new Date());
            if (!StringUtil.isEmpty(closeTime) && today.startsWith(closeTime)) {
                deleteFromShelf(bookid, uid);
            }
        }
    }

    /**
     * 该用户的书架中是否有该书
     */
    public boolean isOnShelfForUser(String bookid, String uid) {
        boolean result = true;
        String sql = "select * from book_shelf where bookid=? and uid=? ";
        String[] args = {bookid, uid};
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (cur == null || cur.getCount() <= 0) {
            result = false;
        }

        cur.close();
        return result;
    }
    
    /**
     * Removes only the shelf row for this book and user; its book and book_download rows remain.
     */
    public void deleteFromShelf(String bookid, String uid) {
        try {
            String[] value = new String[]{bookid, uid};
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            db.execSQL("delete from book_shelf where bookid =? and uid =?", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Empties book_download, then book_shelf, then book as three separate statements; if one
     * throws, the ones after it are skipped.
     */
    public void clearAllTables() {
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            db.execSQL("delete from book_download");
            db.execSQL("delete from book_shelf");
            db.execSQL("delete from book");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only six columns are selected, so the other Book fields keep their defaults; when several
     * rows match, the last one read is returned, and null when none.
     */
    public Book queryBookInfo(String bookid) {
        Book book = null;
        String sql = "select bookid,bookname,bookurl,bookcontent,bookinitprice,bookprice" +
                " from book where bookid=?";
        Cursor cur = null;
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            cur = db.rawQuery(sql, new String[] {bookid});
        } catch (Exception e) {
            e.printStackTrace();
            return book;
        }

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    book = new Book();
                    book.setBookId(cur.getString(cur.getColumnIndex("bookid")));
                    book.setBookName(cur.getString(cur.getColumnIndex("bookname")));
                    book.setBookUrl(cur.getString(cur.getColumnIndex("bookurl")));
                    book.setBookContent(cur.getString(cur.getColumnIndex("bookcontent")));
                    book.setBookInitPrice(cur.getString(cur.getColumnIndex("bookinitprice")));
                    book.setBookPrice(cur.getString(cur.getColumnIndex("bookprice")));
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return book;
    }
    
    /**
     * 将loadState为2的下载记录改为4
     */
    public void resetLoadingStates() {
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            // Array order is the new state first (4), then the state to match (2).
            Object[] values = {4, 2};
            db.execSQL("update book_download set loadState = ? where loadState = ?", values);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 重置下载状态
     */
    public void resetDownloadProgress(String bookId) {
        try {
            if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
            Object[] values = {bookId};
            // Matches by bookId alone, so download rows of every user for this book are zeroed;
            // unlike resetDownloadState, the shelf row keeps its visibility.
            db.execSQL("update book_download set fileSize = '0', downloadsize = '0', loadState = '0' where bookid = ?", values);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 查询当前用户是否购买该教材
     */
    public boolean isBoughtByUser(String userId, String bookId) {
        boolean result = false;
        String sql = "select isbuy from book_shelf where uid =? and bookid=?";
        // Unlike the other methods this runs on the current handle without reopening it and
        // without a try block, so a query exception reaches the caller.
        Cursor cur = db.rawQuery(sql, new String[] {userId, bookId});

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    // True when any matching row has isbuy exactly 1; no row, or only other
                    // values, gives false.
                    if (1 == cur.getInt(cur.getColumnIndex("isbuy"))) {
                        result = true;
                    }
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return result;
    }

}
