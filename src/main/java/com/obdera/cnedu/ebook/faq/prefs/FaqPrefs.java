/*
 * Static helpers over the private SharedPreferences file "faq_pre", which stores counts as strings
 * under keys chosen by the caller. getPref returns "0" for a missing key, and decrementCount
 * lowers a stored count by one without going below zero.
 */
package com.obdera.cnedu.ebook.faq.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 答疑Prefs
 * 
 *
 */
public class FaqPrefs {

	/**
	 * 保存答疑信息
	 * 
	 * @param context
	 * @param key
	 * @param str
	 */
	public static void savePref(Context context, String key, String str) {

		SharedPreferences.Editor preferences = context.getSharedPreferences("faq_pre", Context.MODE_PRIVATE).edit();

		preferences.putString(key, str);

		// commit writes synchronously, so the value is stored by the time savePref returns.
		preferences.commit();

	}

	/**
	 * 获取答疑信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getPref(Context context, String key) {

		SharedPreferences preferences = context.getSharedPreferences("faq_pre", Context.MODE_PRIVATE);

		String answer_count = preferences.getString(key, "0");

		return answer_count;

	}

	/**
	 * 递减答疑的数目
	 * 
	 * @param context
	 * @param key
	 */
	public static void decrementCount(Context context, String key) {

		SharedPreferences prefs = context.getSharedPreferences("faq_pre", Context.MODE_PRIVATE);
		// A null key targets faq_all_answer_count. A stored "3" becomes "2", while a stored "0" or
		// a missing key is left as it is. Text that is not an integer makes parseInt throw
		// NumberFormatException.
		if (key == null) {
			int all_faq_answer_count = Integer.parseInt(prefs.getString("faq_all_answer_count", "0"));

			if (all_faq_answer_count == 0) {
				return;
			} else {
				all_faq_answer_count--;
				savePref(context, "faq_all_answer_count", String.valueOf(all_faq_answer_count));
			}
		} else {

			int faq_answer_count = Integer.parseInt(prefs.getString(key, "0"));

			if (faq_answer_count == 0) {
				return;
			} else {
				faq_answer_count--;
				savePref(context, key, String.valueOf(faq_answer_count));
			}
		}
	}

	/**
	 * 删除PRF文件
	 * 
	 * @param context
	 */
	public static void clearPrefs(Context context) {
		SharedPreferences.Editor preferences = context.getSharedPreferences("faq_pre", Context.MODE_PRIVATE).edit();

		// Removes every key in faq_pre, including faq_all_answer_count.
		preferences.clear();

		preferences.commit();
	}
}
