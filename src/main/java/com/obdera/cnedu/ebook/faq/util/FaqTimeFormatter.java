package com.obdera.cnedu.ebook.faq.util;

import com.obdera.lib.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 答疑时间显示: 今天 "HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd". A null date gives "", text
 * that is not a DateUtil date is shown as it is.
 */
public class FaqTimeFormatter {

	public static String format(String dateText) {
		if (dateText == null) {
			return "";
		}
		Date date = DateUtil.parseDate(dateText);
		if (date == null) {
			return dateText;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
