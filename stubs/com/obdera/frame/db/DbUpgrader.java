/* Stand-in for the maker's framework (not available): com.obdera.frame.db.DbUpgrader, a small working replacement written from the app's calls. */
package com.obdera.frame.db;

import android.content.Context;

/**
 * A database schema upgrade step, set on the splash screen and run before the splash ends.
 */
public abstract class DbUpgrader {

	protected Context context;

	public DbUpgrader(Context context) {
		this.context = context;
	}

	/** Does the upgrade; subclasses alter the tables here. */
	protected abstract void upgrade() throws Exception;

	/** Entry point for the splash screen (upgrade() is protected). */
	public final void runUpgrade() throws Exception {
		upgrade();
	}
}
