/*
 * Exposes one SQLite table, jpush_history, through a single content URI. Each operation acts only
 * when the URI equals CONTENT_URI exactly; otherwise it does nothing and returns 0 or null. The
 * helper is built once in onCreate, and every operation opens its database on demand. Writes
 * notify observers of CONTENT_URI, which is how MsgActivity learns to reload its list, and insert
 * fills in default columns before storing a row.
 */
package com.obdera.cnedu.ebook.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.frame.jpush.history.JPushHistoryDbHelper;

public class JPushHistoryContentProvider extends ContentProvider {

    /**
     * Every operation matches this URI exactly, so an id-suffixed URI such as CONTENT_URI/5 is not
     * matched and cannot address a single row.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.cnedu.ebook.jpush.history");
    private JPushHistoryDbHelper dbHelper;
    // db version
    private int dbVersion = 2;


    @Override
    public boolean onCreate() {
        dbHelper = new JPushHistoryDbHelper(getContext(), dbVersion);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = null;
        if (CONTENT_URI.equals(uri)) {
            db = dbHelper.getWritableDatabase();
            // As with update, a null selection deletes every row in the table, whatever its
            // package.
            count = db.delete("jpush_history", selection, selectionArgs);
			/* Notifying the changes, if there are any */
            if (count > 0)
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);

        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/jpush";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        // Defaults are added only for missing keys: the current time in milliseconds, this app's
        // package, and state false, which JPushStatusHelper counts as unread through state=0. The
        // caller's ContentValues object is changed in place.
        if (CONTENT_URI.equals(uri)) {

            if (!values.containsKey("date")) {
                values.put("date", System.currentTimeMillis());
            }
            if (!values.containsKey("package")) {
                values.put("package", getContext().getPackageName());
            }
            if (!values.containsKey("state")) {
                values.put("state", false);
            }

            SQLiteDatabase db = null;

            long _id = 0;
            db = dbHelper.getWritableDatabase();

            // The column named query is passed as the null-column hack, so an otherwise empty row
            // can still be inserted. On success the returned URI carries the new row id, e.g. id 7
            // gives CONTENT_URI/7.
            _id = db.insert("jpush_history", "query", values);

            // If record is added successfully
            if (_id > 0) {
                _uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));
            }

            // SQLiteDatabase.insert returns -1 on failure, and that case is reported as an
            // exception rather than as a null URI.
            if (_id < 0)
                throw new IllegalArgumentException("Unknown Uri");

            // Notifying the changes
            getContext().getContentResolver().notifyChange(_uri, null);

        }
        return _uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        if (CONTENT_URI.equals(uri)) {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // With no selection, the query is limited to rows of this app's package. A caller that
            // passes its own selection gets rows of every package unless it filters by package
            // itself.
            if (selection == null) {
                // default to the records of this package
                selection = "package=?";
                selectionArgs = new String[]{getContext().getPackageName()};
            }

            cursor = database.query("jpush_history", projection, selection, selectionArgs, null, null,
                    sortOrder);

        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = null;
        if (CONTENT_URI.equals(uri)) {

            db = dbHelper.getWritableDatabase();
            // Unlike query, no package default is applied here, so a null selection updates every
            // row.
            count = db.update("jpush_history", values, selection, selectionArgs);

			/* Notifying the changes, if there are any */
            if (count > 0)
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);

        }
        return count;
    }

}
