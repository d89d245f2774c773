/* Stand-in for the maker's framework (not available): com.obdera.frame.config.AppConfigCenter, a small working replacement written from the app's calls. */
package com.obdera.frame.config;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The app's settings, loaded once from the asset "config.properties" (UTF-8).
 */
public class AppConfigCenter {

	private static final String CONFIG_ASSET = "config.properties";

	private static AppConfigCenter instance;
	private final Properties properties = new Properties();

	private AppConfigCenter() {
		try {
			InputStream in = BaseApplication.getInstance().getAssets().open(CONFIG_ASSET);
			Reader reader = new InputStreamReader(in, "UTF-8");
			try {
				properties.load(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.error("AppConfigCenter", "cannot read asset " + CONFIG_ASSET + ": " + e);
		}
	}

	public static synchronized AppConfigCenter getInstance() {
		if (instance == null) {
			instance = new AppConfigCenter();
		}
		return instance;
	}

	public Properties getProperties() {
		return properties;
	}
}
