/* Stand-in for the maker's library class com.obdera.lib.util.SdCardUtil (not available here): a small working replacement written from its callers. */
package com.obdera.lib.util;

import android.os.Environment;
import android.os.StatFs;

public class SdCardUtil {

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when at least mb megabytes are free on the file system holding root. */
	public static boolean hasEnoughSpace(int mb, String root) {
		StatFs stat = new StatFs(root);
		return stat.getAvailableBytes() / (1024L * 1024L) >= mb;
	}
}
