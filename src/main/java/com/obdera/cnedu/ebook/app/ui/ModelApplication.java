/*
 * Process-wide setup that runs before any activity. It loads the local encryption key into
 * AppConstants.value and initialises the image loader with MD5-hashed disk cache file names.
 * getAppContext and getContext both return the application instance.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfigCenter;

/**
 * 应用程序入口
 */
public class ModelApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 本地加密用的密钥来自配置文件
		AppConstants.value = AppConfigCenter.getInstance().getProperties().getProperty("local_key");
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build());
	}

	public static Context getAppContext() {
		return getInstance();
	}

	public static Context getContext() {
		return getInstance();
	}
}
