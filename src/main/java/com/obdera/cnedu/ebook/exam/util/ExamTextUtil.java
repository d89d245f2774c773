/*
 * Returns the placeholder 暂无 for empty, null or literal "null" text, and otherwise returns the
 * text unchanged.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.text.TextUtils;

/**
 * 文字处理工具类，填充默认文字等
 * 
 */
public class ExamTextUtil {
	/**
	 * 如果需要填充默认文字，返回默认文字，否则返回原始文字
	 */
	public static String defaultText(String text) {
		if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
			return "暂无";
		} else {
			return text;
		}
	}
}
