package com.obdera.cnedu.ebook.app.settings;

/**
 * 应用内使用的常量
 * */
public class AppConstants {
	/**
	 * 导读列表 科目类的接口
	 * */
	public static String value;
}
