/* Stand-in for the maker's framework (not available): the activity list behind BaseApplication.getActivityStack()/getAppManager(), written from the app's calls. */
package com.obdera.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities. getActivityStack() and getAppManager() of BaseApplication both
 * return this one object.
 */
public class ActivityStack {

	private final List<Activity> activities = new ArrayList<Activity>();

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Same as remove(Activity); the app calls it through getAppManager(). */
	public void removeActivity(Activity activity) {
		remove(activity);
	}

	/** Finishes every listed activity and empties the list. */
	public void finishAll() {
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			activity.finish();
		}
	}
}
