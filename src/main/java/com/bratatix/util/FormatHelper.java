/*
 * Formats millisecond durations as zero-padded minutes:seconds and trims titles to a maximum
 * length, adding an ellipsis when text is cut.
 */
package com.bratatix.util;

public class FormatHelper {
	/**
	 * Example: 125000 ms becomes 125 s, then 2 minutes and 5 seconds, giving "02:05". Minutes are
	 * not capped, so 6000000 ms gives "100:00".
	 */
	public static String formatDuration(int num) {
		num /= 1000;
		int seconds = num % 60;
		int minute = num / 60;
		String ret = "";
		ret += (minute >= 10) ? (minute) : ("0" + minute);
		ret += ":";
		ret += (seconds >= 10) ? seconds : "0" + seconds;
		return ret;
	}

	public static String formatTitle(String title, int maxLength) {
		// 长度没有超过指定最大长度,则应该以最实际长度为准
		int end = title.length() < maxLength ? title.length() : maxLength;

		String subString = title.substring(0, end);
		// 以指定长度进行剪切,则手动添加"..."
		if (end < title.length()) {
			subString += "...";
		}
		return subString;
	}
}
