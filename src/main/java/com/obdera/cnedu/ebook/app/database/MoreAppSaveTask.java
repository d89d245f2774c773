/*
 * Inserts or updates the recommended-app list on a worker thread. Within one transaction on the
 * DbManager database, each non-null RecommendApp is updated when its appId already exists and
 * inserted otherwise. Stored apps that are absent from the list are kept, and no completion
 * message is sent.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.frame.db.DbManager;

import java.util.List;

/**
 * 异步处理"更多应用"保存流程
 * */
public class MoreAppSaveTask implements Runnable {

	private Context context;
	private SQLiteDatabase db;
	private MoreAppDao moreAppDao;
	private List<RecommendApp> moreApps;

	public MoreAppSaveTask(Context context, List<RecommendApp> moreApps) {
		this.context = context;
		this.moreApps = moreApps;
		db = DbManager.getInstance().getDatabase();
		moreAppDao = new MoreAppDao(context);
	}

	@Override
	public void run() {
		if (moreApps != null && moreApps.size() > 0) {
			db.beginTransaction();
			for (int i = 0; i < moreApps.size(); i++) {
				RecommendApp moreApp = moreApps.get(i);
				if (moreApp != null) {
					// The existence check and the write are separate statements, and each catches
					// its own errors.
					if (moreAppDao.isMoreAppExist(moreApp.getAppId())) {
						moreAppDao.updateMoreApp(moreApp);
					} else {
						moreAppDao.insertMoreApp(moreApp);
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

}
