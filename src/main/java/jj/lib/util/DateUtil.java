/*
 * Formats dates as text, building a fresh SimpleDateFormat on each call and giving an empty string
 * instead of failing for a null date.
 */
package jj.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates in the patterns that JSONUtil reads back; null gives "".
 */
public class DateUtil {
	private DateUtil() {
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formatDateReadable(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * Both public formatters go through here, so the one null check covers every pattern.
	 */
	private static String format(Date date, String pattern) {
		// A new formatter per call, since SimpleDateFormat must not be shared across threads.
		return (date == null) ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
