/* Stand-in for the maker's framework (not available): com.obdera.frame.activity.BaseApplication, a small working replacement written from the app's calls. */
package com.obdera.frame.activity;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.config.AppConfigCenter;
import com.obdera.frame.db.DbManager;

/**
 * Application base: keeps the static instance, the Volley queue and the activity stack, loads
 * the settings file and opens the database.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	private RequestQueue requestQueue;
	private final ActivityStack activityStack = new ActivityStack();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		AppConfigCenter.getInstance();
		DbManager.getInstance().getDatabase();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void addToRequestQueue(Request<?> request) {
		requestQueue.add(request);
	}

	public ActivityStack getActivityStack() {
		return activityStack;
	}

	/** The same stack as getActivityStack(). */
	public ActivityStack getAppManager() {
		return activityStack;
	}
}
