/*
 * Reads and writes rows of the local USER table, which holds an id, a user name, a password and a
 * last-login time. All methods share one SQLiteDatabase field and fetch it again from DbManager if
 * it has been closed. Query failures are printed and produce null, false or no change rather than
 * an exception. saveUser chooses between insert and update by calling hasUser first.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.app.entity.User;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地USER表的读写操作
 */
public class UserDao {
	/**
	 * The database is taken once when the object is built. Each method re-fetches it if isOpen()
	 * is false, so the field can be replaced during the object's life.
	 */
	private SQLiteDatabase database = DbManager.getInstance().getDatabase();

	public UserDao(Context context) {
	}

	/**
	 * 通过userid解析user返回给一个user对象
	 * 
	 * @param userid
	 * @return 找不到时返回null
	 */
	public User getUser(String userid) {
		// A null or empty id returns null without querying.
		if (!StringUtil.isNotEmpty(userid))
			return null;
		User user = null;
		Cursor cursor;
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			cursor = database
					.rawQuery(
							"select _id,UserName,UserPsw from USER where _id = ?",
							new String[] { userid });
		} catch (Exception e) {
			e.printStackTrace();
			return user;
		}
		// Only the first matching row is used; columns are read by position in the select list, so
		// they are _id, UserName and UserPsw in that order.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			user = new User();
			String userId = cursor.getString(0);
			user.setUserId(userId);
			user.setUserName(cursor.getString(1));
			user.setUserPsw(cursor.getString(2));
		}
		cursor.close();
		return user;
	}

	/**
	 * 得到本地所有的用户
	 * 
	 * @return 本地用户的列表
	 */
	public List<User> getUsers() {
		Cursor cursor;
		// Returns null, not an empty list, both when the table has no rows and when the query
		// fails.
		List<User> users = null;
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			cursor = database
					.rawQuery(
							"select _id,UserName,UserPsw from USER",
							null);
		} catch (Exception e) {
			e.printStackTrace();
			return users;
		}
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			users = new ArrayList<User>();
			do {
				User user = new User();
				String userId = cursor.getString(0);
				user.setUserId(userId);
				user.setUserName(cursor.getString(1));
				user.setUserPsw(cursor.getString(2));
				users.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return users;
	}
	/**
	 * 是否存在用户
	 * @return boolean
	 */
	public boolean hasUser(String userId) {
		Cursor cursor = null;
		boolean result = true;
		// A null id is bound as an empty string, so the query still runs and normally finds no
		// row.
		String[] args = new String[] { userId == null ? "" : userId };
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			cursor = database.rawQuery("select _id from USER where _id = ?",
					args);
			// The initial true is always replaced: the result is true only if at least one row
			// matches, and any exception gives false.
			result = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
			return result;
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 插入一个用户
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名
	 * @param pass
	 *            密码
	 */
	public void insertUser(String userId, String userName, String pass) {
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			database.execSQL(
					"insert into USER(_id,UserName,UserPsw)  values (?,?,?)",
					new String[] { userId, userName, pass });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新密码
	 * @param userid
	 * @param password
	 */
	public void updatePassword(String userid, String password) {
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			database.execSQL("update USER set UserPsw =? where _id = ?",new String[] { password, userid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户和密码：已有该用户时更新密码，否则插入
	 * @param uid
	 * @param password
	 */
	public void saveUser(String uid, String password) {
		// A new user is inserted with a null UserName. An existing user keeps its name and only
		// the password changes.
		if (hasUser(uid)) {
			updatePassword(uid, password);
		} else {
			insertUser(uid, null, password);
		}
	}
	
	/**
	 * 更新最后一次登录的时间
	 * @param userid
	 * @param lastLoginTime
	 */
	public void updateLastLoginTime(String userid, String lastLoginTime) {
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			// An id with no row updates nothing and raises no error.
			database.execSQL("update USER set LastLoginTime = ? where _id = ?", new String[] { lastLoginTime, userid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 取出本地上次最后登录用户的id
	 * @return 没有用户时返回null
	 */
	public String getLastLoginUserId() {
		String userId = null;
		Cursor cursor;
		try {
			if (!database.isOpen())
				database = DbManager.getInstance().getDatabase();
			// LastLoginTime is compared as stored. With DESC, rows whose LastLoginTime is NULL
			// sort last, so a user who has never logged in is returned only if no other user has a
			// time.
			cursor = database.rawQuery("select _id from USER order by LastLoginTime desc limit 1", null);
		} catch (Exception e) {
			e.printStackTrace();
			return userId;
		}
		if (cursor.moveToFirst() && cursor.getCount() > 0){
			userId = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return userId;
	}
}
