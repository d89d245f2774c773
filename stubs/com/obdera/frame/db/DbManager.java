/* Stand-in for the maker's framework (not available): com.obdera.frame.db.DbManager, a small working replacement written from the app's calls. */
package com.obdera.frame.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The app's one shared database "ebook.db". When the file is first created, the statements of
 * the asset "schema.sql" are run: a statement ends with ';' at the end of a line; blank lines and
 * lines starting with "--" are skipped.
 */
public class DbManager {

	private static final String DB_NAME = "ebook.db";
	private static final int DB_VERSION = 1;
	private static final String SCHEMA_ASSET = "schema.sql";

	private static DbManager instance;
	private final SQLiteOpenHelper helper;

	private DbManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				runSchema(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager(BaseApplication.getInstance());
		}
		return instance;
	}

	/** The shared database, opened for writing (reopened if it was closed). */
	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	private static void runSchema(SQLiteDatabase db) {
		try {
			InputStream in = BaseApplication.getInstance().getAssets().open(SCHEMA_ASSET);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				StringBuilder statement = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					String trimmed = line.trim();
					if (trimmed.length() == 0 || trimmed.startsWith("--")) {
						continue;
					}
					statement.append(line).append('\n');
					if (trimmed.endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
				if (statement.toString().trim().length() > 0) {
					db.execSQL(statement.toString());
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new SQLException("cannot read asset " + SCHEMA_ASSET, e);
		}
	}
}
