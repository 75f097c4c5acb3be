/*
 * Converts server times, given as Unix seconds in a string, to text in the China locale and the
 * device's default time zone, and checks how old they are.
 */
package com.daldania.yinong.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换。服务器的时间是 Unix 时间戳（秒）的字符串，如 "1714550400"。
 * 不是数字的时间（如 "2016/01/01 12:11"）原样显示。
 */
public class DateUtil {

	/**
	 * 时间戳转 "yyyy-MM-dd HH:mm"
	 */
	public static String longToString(String time) {
		return longToString(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 时间戳按 pattern 转文字
	 */
	public static String longToString(String time, String pattern) {
		if (time == null) {
			return "";
		}
		try {
			long seconds = Long.parseLong(time.trim());
			// Seconds times 1000 gives milliseconds, e.g. "1714550400" becomes 1714550400000.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * 时间戳转日期 "yyyy-MM-dd"
	 */
	public static String longToString2(String time) {
		return longToString(time, "yyyy-MM-dd");
	}

	/**
	 * 现在是几点（0-23）
	 */
	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 从 time 到现在是否还不到 days 天；time 不是时间戳时为 false
	 */
	public static boolean getDifByNowIsLow(String time, int days) {
		try {
			long millis = Long.parseLong(time.trim()) * 1000;
			// The 24L keeps the product in long; e.g. days 3 gives 259200000 ms, so a time two
			// days old returns true.
			return System.currentTimeMillis() - millis < days * 24L * 60 * 60 * 1000;
		} catch (Exception e) {
			return false;
		}
	}
}
