/* Stand-in for the maker's library class com.obdera.lib.util.DateUtil (not available here): a small working replacement written from its callers. All dates are local time "yyyy-MM-dd HH:mm:ss": QuestionDao cuts createTime at its last ':', the FAQ code finds its rows again by submit time and MsgListAdapter shows hours and minutes ago, so the time of day is kept. */
package com.obdera.lib.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	public static String format(Date date) {
		return formatDate(date);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date);
	}

	/** Reads what formatDate writes; null when the text does not parse. */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		return new SimpleDateFormat(PATTERN).parse(text, new ParsePosition(0));
	}
}
