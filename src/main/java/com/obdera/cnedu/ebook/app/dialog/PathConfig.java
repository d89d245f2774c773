/*
 * Reads app paths, hosts, salts and keys by name from the properties held by AppConfigCenter. Each
 * getter looks its key up on every call, so later changes to that properties object are seen, and
 * Properties.getProperty returns null when a key is absent. getListFileName is the only fixed
 * value. FileUtils joins getBookPath or getTryPath with a book id under the external storage root.
 */
package com.obdera.cnedu.ebook.app.dialog;

import com.obdera.frame.config.AppConfigCenter;

/**
 * @description： 路径配置
 */
public class PathConfig {

	/**
	 * 正式得电子书下载路径
	 * 
	 * @return
	 */
	public static String getBookPath() {
		String bookpPath = "bookpath";
		// A missing bookpath gives null, and string concatenation in FileUtils turns that into the
		// text null inside the path.
		String bookPath = AppConfigCenter.getInstance().getProperties().getProperty(bookpPath);
		return bookPath;
	}

	/**
	 * 获取 phonecode
	 * 
	 * @return
	 */
	public static String getPhoneCode() {
		String phoneCode = "phonecode";
		String phonecode = AppConfigCenter.getInstance().getProperties().getProperty(phoneCode);
		return phonecode;
	}

	/**
	 * 获取试用得电子书下载路径
	 * 
	 * @return
	 */
	public static String getTryPath() {
		String tryPath = "trypath";
		// Folder for trial books, used by FileUtils.deleteBookFiles when isBuy is not 1.
		String trypPath = AppConfigCenter.getInstance().getProperties().getProperty(tryPath);
		return trypPath;
	}

	/**
	 * 获取 downloadpath
	 * 
	 * @return
	 */
	public static String getDownloadPath() {
		String downloadPath = "downloadpath";
		String downloadpath = AppConfigCenter.getInstance().getProperties().getProperty(downloadPath);
		return downloadpath;
	}

	/**
	 * 获取 personal_key
	 * 
	 * @return
	 */
	public static String getPersonalKey() {
		// Reads personal_key, which is a separate entry from login_personal_key returned by
		// getLoginPersonalKey.
		String personKey = "personal_key";
		String personalKey = AppConfigCenter.getInstance().getProperties().getProperty(personKey);
		return personalKey;
	}

	public static String getMemberApi() {
		String mmbApi = "memberapi";
		String memberApi = AppConfigCenter.getInstance().getProperties().getProperty(mmbApi);
		return memberApi;
	}

	/**
	 * 获取 login_personal_key
	 * 
	 * @return
	 */
	public static String getLoginPersonalKey() {
		String loginPersonKey = "login_personal_key";
		return AppConfigCenter.getInstance().getProperties().getProperty(loginPersonKey);
	}

	public static String getApiHost() {
		return AppConfigCenter.getInstance().getProperties().getProperty("apihost");
	}

	public static String getApiUrl() {
		return AppConfigCenter.getInstance().getProperties().getProperty("apiurl");
	}

	/**
	 * 推荐应用接口的主机
	 */
	public static String getRecommendHost() {
		return AppConfigCenter.getInstance().getProperties().getProperty("recommendhost");
	}

	public static String getClassTypeSalt() {
		return AppConfigCenter.getInstance().getProperties().getProperty("classtype_salt");
	}

	public static String getRecommendSalt() {
		return AppConfigCenter.getInstance().getProperties().getProperty("recommend_salt");
	}

	/**
	 * SD卡上的应用根目录
	 */
	public static String getRootFolder() {
		return AppConfigCenter.getInstance().getProperties().getProperty("rootfolder");
	}

	/**
	 * 已购电子书的保存路径
	 */
	public static String getOwnBookPath() {
		return AppConfigCenter.getInstance().getProperties().getProperty("ownbookpath");
	}

	/**
	 * 图书工具（目录）文件名
	 */
	public static String getSaveFileName() {
		return AppConfigCenter.getInstance().getProperties().getProperty("savefilename");
	}

	public static String getListFileName() {
		// A fixed name, not read from the configuration.
		return "list.xml";
	}

}
