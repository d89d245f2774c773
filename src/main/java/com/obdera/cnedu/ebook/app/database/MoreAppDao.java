/*
 * Keeps the recommended-app list in the moreapp table. isMoreAppExist drives the insert-or-update
 * choice made by MoreAppSaveTask. The two readers return either the three entries with the highest
 * orderShow or all entries in descending orderShow, mapped column by column into RecommendApp
 * objects. hasMoreApps only reports whether the table has any row. SQL failures are printed and
 * turned into false, null or a skipped write rather than thrown.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.frame.db.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * “更多应用”对象列表
 * */
public class MoreAppDao {

	/**
	 * Shared handle; each method reopens it from DbManager when it finds it closed.
	 */
	private SQLiteDatabase db;

	public MoreAppDao(Context context) {
		db = DbManager.getInstance().getDatabase();
	}

	/**
	 * 是否存在“更多应用”列表
	 * */
	public boolean hasMoreApps() {
		Cursor cursor = null;
		boolean flag = false;
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			cursor = db.rawQuery("select * from moreapp",
					null);
			if (cursor == null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The whole table is queried only to test for any row; an empty table gives false.
		flag = cursor.getCount() > 0;
		cursor.close();
		return flag;
	}	
	
	
	
	/**
	 * 是否存在“更多应用”对象
	 * */
	public boolean isMoreAppExist(String appId) {
		Cursor cursor = null;
		boolean flag = false;
		String[] params = new String[] { appId };
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// Lookup is by appId alone, the same key that updateMoreApp matches on.
			cursor = db.rawQuery("select * from moreapp where appId=?", params);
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
	 * 添加“更多应用”对象
	 * */
	public void insertMoreApp(RecommendApp moreApp) {
		try {

			// Positions match the insert column list, with orderShow as the last value.
			Object[] objArr = new Object[] { moreApp.getAppId(),
					moreApp.getPackageName(), moreApp.getAppName(),
					moreApp.getAppNameRecommend(), moreApp.getPlatForm(),
					moreApp.getSiteName(), moreApp.getDownloadLink(),
					moreApp.getAppUrl(), moreApp.getOrderShow() };
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			db.execSQL("insert into moreapp(appId,packageName,appName,appNameRecommend,platForm,siteName,downloadLink,appUrl,orderShow) values (?,?,?,?,?,?,?,?,?)",
					objArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新“更多应用”对象
	 * */
	public void updateMoreApp(RecommendApp moreApp) {
		try {
			// Ten values: nine for the set clause, then appId again for the where clause, so the
			// matching row is rewritten and keeps the same id.
			Object[] objArr = new Object[] { moreApp.getAppId(),
					moreApp.getPackageName(), moreApp.getAppName(),
					moreApp.getAppNameRecommend(), moreApp.getPlatForm(),
					moreApp.getSiteName(), moreApp.getDownloadLink(),
					moreApp.getAppUrl(), moreApp.getOrderShow(),
					moreApp.getAppId() };
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }

			db.execSQL("update moreapp set appId=?,packageName=?,appName=?,appNameRecommend=?,platForm=?,siteName=?,downloadLink=?,appUrl=?,orderShow=? where appId=?",
					objArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询前3个推荐应用
	 * */
	public List<RecommendApp> getTopMoreApps() {
		// Stays null on a query error or an empty table, so callers get null, never an empty list.
		List<RecommendApp> moreApps = null;
		Cursor cursor = null;
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// Descending orderShow with limit 3 keeps the three largest orderShow values; with
			// fewer rows all of them come back, for example two rows give a two-item list.
			cursor = db.rawQuery(
					"select * from moreapp order by orderShow desc limit 3",
					null);
		} catch (Exception e) {
			e.printStackTrace();
			return moreApps;
		}
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				moreApps = new ArrayList<RecommendApp>();
				do {
					RecommendApp moreApp = new RecommendApp();
					moreApp.setAppId(cursor.getString(cursor
							.getColumnIndex("appId")));
					moreApp.setPackageName(cursor.getString(cursor
							.getColumnIndex("packageName")));
					moreApp.setAppName(cursor.getString(cursor
							.getColumnIndex("appName")));
					moreApp.setAppNameRecommend(cursor.getString(cursor
							.getColumnIndex("appNameRecommend")));
					moreApp.setPlatForm(cursor.getString(cursor
							.getColumnIndex("platForm")));
					moreApp.setSiteName(cursor.getString(cursor
							.getColumnIndex("siteName")));
					moreApp.setDownloadLink(cursor.getString(cursor
							.getColumnIndex("downloadLink")));
					moreApp.setAppUrl(cursor.getString(cursor
							.getColumnIndex("appUrl")));
					// Read as an int, the same column that drives the sort.
					moreApp.setOrderShow(cursor.getInt(cursor
							.getColumnIndex("orderShow")));
					moreApps.add(moreApp);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return moreApps;

	}

	/**
	 * 查询所有推荐应用
	 * 
	 * @return 所有推荐应用列表
	 * */
	public List<RecommendApp> getAllMoreApps() {
		// Null on a query error or an empty table, as in getTopMoreApps.
		List<RecommendApp> moreApps = null;
		Cursor cursor = null;
		try {
			if (!db.isOpen()) {
                db = DbManager.getInstance().getDatabase();
            }
			// Same mapping as getTopMoreApps, but without the limit.
			cursor = db.rawQuery(
					"select * from moreapp order by orderShow desc",
					null);
		} catch (Exception e) {
			e.printStackTrace();
			return moreApps;
		}

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				moreApps = new ArrayList<RecommendApp>();
				do {
					RecommendApp moreApp = new RecommendApp();
					moreApp.setAppId(cursor.getString(cursor
							.getColumnIndex("appId")));
					moreApp.setPackageName(cursor.getString(cursor
							.getColumnIndex("packageName")));
					moreApp.setAppName(cursor.getString(cursor
							.getColumnIndex("appName")));
					moreApp.setAppNameRecommend(cursor.getString(cursor
							.getColumnIndex("appNameRecommend")));
					moreApp.setPlatForm(cursor.getString(cursor
							.getColumnIndex("platForm")));
					moreApp.setSiteName(cursor.getString(cursor
							.getColumnIndex("siteName")));
					moreApp.setDownloadLink(cursor.getString(cursor
							.getColumnIndex("downloadLink")));
					moreApp.setAppUrl(cursor.getString(cursor
							.getColumnIndex("appUrl")));
					moreApp.setOrderShow(cursor.getInt(cursor
							.getColumnIndex("orderShow")));
					moreApps.add(moreApp);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return moreApps;

	}

}
