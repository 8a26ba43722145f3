/*
 * Formats and parses date strings through a new SimpleDateFormat or Calendar on each call, in the
 * default time zone; the string helpers parse with StringToDate first, then format or shift the
 * result.
 */
package com.cyveno.zjwl.driver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public enum DateStyle {
		YYYY_MM_DD("yyyy-MM-dd"),
		YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
		MM_DD_HH_MM_CN("MM月dd日 HH:mm"),
		HH_MM_SS("HH:mm:ss");

		private final String value;

		DateStyle(String value) {
			this.value = value;
		}
	}

	public static String DateToString(Date date, DateStyle dateStyle) {
		return new SimpleDateFormat(dateStyle.value).format(date);
	}

	// 读取服务端的"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd HH:mm"，都不是时返回null
	public static Date StringToDate(String date) {
		// Order matters: parse reads only a leading match, so trying "yyyy-MM-dd HH:mm" first
		// would accept a string with seconds and silently drop them.
		DateStyle[] styles = { DateStyle.YYYY_MM_DD_HH_MM_SS, DateStyle.YYYY_MM_DD_HH_MM };
		for (DateStyle style : styles) {
			try {
				return new SimpleDateFormat(style.value).parse(date);
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}

	public static String StringToString(String date, DateStyle dateStyle) {
		Date d = StringToDate(date);
		return d == null ? null : DateToString(d, dateStyle);
	}

	public static Date addDay(Date date, int dayAmount) {
		return add(date, Calendar.DATE, dayAmount);
	}

	public static Date addSecond(Date date, int secondAmount) {
		return add(date, Calendar.SECOND, secondAmount);
	}

	public static String addSecond(String date, int secondAmount) {
		// The result is always in "yyyy-MM-dd HH:mm:ss", even when the input had no seconds; e.g.
		// an input ending 08:30 plus 30 seconds ends 08:30:30.
		return DateToString(addSecond(StringToDate(date), secondAmount), DateStyle.YYYY_MM_DD_HH_MM_SS);
	}

	// 时间部分"HH:mm:ss"
	public static String getTime(String date) {
		return DateToString(StringToDate(date), DateStyle.HH_MM_SS);
	}

	public static int getHour(String date) {
		// Hour on the 24-hour clock, from 0 to 23.
		return get(date, Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(String date) {
		return get(date, Calendar.MINUTE);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries over into larger fields: adding 15 seconds to 23:59:50 gives
		// 00:00:05 on the next day.
		calendar.add(field, amount);
		return calendar.getTime();
	}

	private static int get(String date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StringToDate(date));
		return calendar.get(field);
	}
}
