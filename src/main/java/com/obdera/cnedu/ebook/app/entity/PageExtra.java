/*
 * Keeps the signed-in user's session in static fields, so every caller in the process shares one
 * copy and it is lost when the process ends. getLastUid reads the id persisted in AppSettings,
 * while getUid and getUserId return the in-memory one.
 */
package com.obdera.cnedu.ebook.app.entity;

import com.obdera.cnedu.ebook.app.settings.AppSettings;

/**
 * 当前会话的用户信息（内存中）
 */
public class PageExtra {

	private static String uid = "";
	private static String sid = "";
	private static String userName = "";
	private static boolean login;
	private static boolean firstStart;
	private static boolean needRefresh;

	/**
	 * 上次登录保存的用户ID
	 */
	public static String getLastUid() {
		return AppSettings.getInstance().getUid();
	}

	public static String getUid() {
		return uid;
	}

	public static String getUserId() {
		return uid;
	}

	public static void setUid(String id) {
		// Null becomes the empty string, so getUid never returns null; setSid and setUserName keep
		// null as given.
		uid = id == null ? "" : id;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String id) {
		sid = id;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	/**
	 * 登录账号即用户名
	 */
	public static void setAccount(String account) {
		userName = account;
	}

	public static boolean isLogin() {
		return login;
	}

	public static boolean isLoggedIn() {
		return login;
	}

	public static void setLogin(boolean isLogin) {
		login = isLogin;
	}

	/**
	 * 书架需要刷新
	 */
	public static void setNeedRefresh(boolean refresh) {
		needRefresh = refresh;
	}

	public static void setFirstStart(boolean isFirst) {
		firstStart = isFirst;
	}
}
