package com.bratatix.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Post times ("yyyy-MM-dd HH:mm:ss") as the lists show them: 刚刚, N分钟前, N小时前, 昨天, or the date.
 */
public class TopicTimeUtil {

	public static String friendlyTimeFormat(String time) {
		Date date = time == null ? null
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time, new ParsePosition(0));
		if (date == null) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (minutes < 24 * 60 && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return minutes / 60 + "小时前";
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
