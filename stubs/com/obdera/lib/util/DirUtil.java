/* Stand-in for the maker's library class com.obdera.lib.util.DirUtil (not available here): a small working replacement written from its callers. */
package com.obdera.lib.util;

import java.io.File;

public class DirUtil {

	/** Creates the folder and any missing parents. */
	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
