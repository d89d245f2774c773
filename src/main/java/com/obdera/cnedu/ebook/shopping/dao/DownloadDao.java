/*
 * Records download tasks in the SQLite table book_download, keyed by the pair of book id and user
 * id. insertDownload calls hasDownload first, so one book is inserted once per user, while another
 * user gets a row of its own. The class keeps one database handle from DbManager and fetches a new
 * one when the stored handle is closed. Exceptions are printed and not rethrown.
 */
package com.obdera.cnedu.ebook.shopping.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.frame.db.DbManager;

public class DownloadDao {

    private SQLiteDatabase database = null;
    

    public DownloadDao(Context context) {
        database = DbManager.getInstance().getDatabase();
    }

   /**
     * 插入当前下载任务到表book_download
     * @param userid   用户名
     * @param item  下载的电子书
     */
    public void insertDownload(String userid, EbookItem item){
        // The existence check covers this user only; item must be non-null, since its id is read
        // here.
        if(!hasDownload(item.getBookId(),userid)){
        
        // The item's fileSize goes into the fileSize column. The isdownload, downloadsize and
        // loadState columns start at 0.
        int isdownload = 0;
        int loadState = 0;
        int loadsize = 0;
        int filesize = item.getFileSize();
        try {
            // Values bind in the column order of the insert: uid, name, id, url, then isdownload,
            // loadState, fileSize and downloadsize.
            Object[] bindArgs = new Object[]{
                    userid,
                    item.getBookName(),
                    item.getBookId(),
                    item.getDownloadUrl(),
                    isdownload,
                    loadState,
                    filesize,
                    loadsize
            };
            String sql = "insert into book_download(uid,bookname,bookid,downloadurl,isdownload,loadState,fileSize,downloadsize) values (?,?,?,?,?,?,?,?)";
            if ( ! database.isOpen())
                database = DbManager.getInstance().getDatabase();
            database.execSQL(sql, bindArgs);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
      }
    }
    
    
    /**
     * 判断下载中列表数据库中是否有指定电子书的下载任务
     * @param downloadbookid  电子书id
     * @param userid 用户名
     * @return 是否有下载任务
     */
    public boolean hasDownload(String downloadbookid,String userid)
    {
        String sql = "select * from book_download where bookid=? and uid=?";
        String[] args = {
        		downloadbookid,
        		userid
        };
        Cursor cursor = null;

        try
        {
            if ( ! database.isOpen() ) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery( sql,args);
            if (cursor == null) {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // True when at least one row matches both the book id and the user id.
        boolean b = cursor.getCount() > 0;
        cursor.close();
        return b;
    }

}
