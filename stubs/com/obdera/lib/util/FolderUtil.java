/* Stand-in for the maker's library class com.obdera.lib.util.FolderUtil (not available here): a small working replacement written from its callers. */
package com.obdera.lib.util;

import android.content.Context;

public class FolderUtil {

	/** Makes sure the app's folder exists. */
	public static void prepare(Context context, String path) {
		DirUtil.createDir(path);
	}
}
