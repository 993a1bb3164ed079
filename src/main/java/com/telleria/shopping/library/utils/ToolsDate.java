/*
 * Date helpers that format and parse with SimpleDateFormat in the Chinese locale, creating a new
 * formatter for each call.
 */
package com.telleria.shopping.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class ToolsDate {

	public static String parseDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Parses time with pattern, shifts it by hours (negative values and day rollover allowed),
	 * then formats it back. Unparseable input is returned unchanged.
	 */
	public static String addHourse(String time, int hours, String pattern) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			return parseDate(calendar.getTime(), pattern);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String dateFormatNormal(Date date) {
		return parseDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @return 时间中的小时 (0-23), 无法解析时为 0
	 */
	public static int houseFormat(String time, String pattern) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
			return calendar.get(Calendar.HOUR_OF_DAY);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return 给定时间 (yyyy-MM-dd HH[:mm]) 距现在的毫秒数, 小于 0 表示已过
	 */
	public static long timeDay(String time) {
		// yyyy-MM-dd HH is exactly 13 characters, so any longer string is read with minutes.
		String pattern = time.length() > 13 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			// Parse failure returns -1, the same as a time already passed.
			return -1;
		}
	}
}
