/* Stand-in for the maker's framework (not available): com.obdera.frame.data.PreferenceHelper, a small working replacement written from the app's calls. */
package com.obdera.frame.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * Base of the app's settings: gives subclasses the application's default SharedPreferences file.
 */
public abstract class PreferenceHelper {

	protected SharedPreferences preferences;

	public PreferenceHelper() {
		BaseApplication app = BaseApplication.getInstance();
		preferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public abstract String readUid();

	public abstract void saveUid(String uid);

	public abstract long getAppStartTime();

	public abstract void setAppStartTime(long time);
}
