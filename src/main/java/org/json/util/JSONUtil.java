/*
 * Static helpers that turn loosely typed input, mostly text, into strings, numbers, dates and SQL
 * time types, falling back to a caller-given default and logging a warning when parsing fails.
 * getValueFromSimpleClass picks a converter by target class and sends text through toStr and
 * hasStringValue into the number parsers or the date parsers, passing null as their default.
 * jsStringEncode escapes text for a quoted string literal. The remaining helpers build success or
 * failure reply text, or wrap org.json put and get calls so that a failure becomes a false or null
 * result instead of an exception. The only shared state is the logger.
 */
package org.json.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文字列操作关系的简单工具类.这里提取的方法，主要是做一些简单和普通的处理方法<br>
 * 文字列数字和数据源jdbc足够多的.
 * 
 */
public final class JSONUtil {

	/** 日志记录器 */
	private static final Log logger = LogFactory.getLog(JSONUtil.class);

	/**
	 * 禁止创建文字列工具类
	 */
	private JSONUtil() {
	}

	/**
	 * 判断指定的对象是否有文字列值
	 */
	public static boolean hasStringValue(Object o) {
		if (o == null)
			return false;
		// Only empty text counts as no value, so whitespace such as " " still counts as a value.
		return !"".equals(o.toString());
	}

	/**
	 * 把输入的对象转换为文字列.
	 * 
	 * @param o
	 *            对象.
	 * @param defaultStr
	 *            默认值
	 * @return 文字列
	 */
	public static String toStr(Object o, String defaultStr) {
		// The fallback covers only null or empty text, so defaultStr may itself be null, as the
		// date branches of getValueFromSimpleClass pass it.
		if (o == null)
			return defaultStr;
		String mRet = o.toString();
		if ("".equals(mRet))
			return defaultStr;
		else
			return o.toString();
	}

	/**
	 * Null and empty input both become empty text.
	 */
	public static String toStr(Object o) {
		return toStr(o, "");
	}

	/**
	 * 把输入的值转型为 int.
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空或者长度小于1 返回.
	 * @return int 返回转换过后的值.
	 */
	public static final int toInt(String value, int defaultValue) {
		// Null or empty input skips parsing; other text that Integer.parseInt rejects, such as "
		// 12" or "1.5", is logged and also yields defaultValue, which result already holds.
		if (value == null || value.length() < 1) {
			return defaultValue;
		} else {
			int result = defaultValue;
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				logger.warn(new StringBuffer("value [").append(value).append(
						"] convert error!").toString(), e);
			}
			return result;
		}
	}

	/**
	 * 把输入的值转型为 long.
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空或者长度小于1 返回.
	 * @return long 返回转换过后的值.
	 */
	public static final long toLong(String value, long defaultValue) {
		// Same rule as toInt; for example "9223372036854775808" overflows long, so parseLong
		// throws and defaultValue is returned after a warning.
		if (value == null || value.length() < 1) {
			return defaultValue;
		} else {
			long result = defaultValue;
			try {
				result = Long.parseLong(value);
			} catch (NumberFormatException e) {
				logger.warn(new StringBuffer("value [").append(value).append(
						"] convert error!").toString(), e);
			}
			return result;
		}
	}

	public static String getSuccessJsonString(String message) {
		JSONSuccessObject jsonObj = new JSONSuccessObject(message);
		return jsonObj.toString();
	}

	public static String getFaultJsonString(String message) {
		JSONFaultObject jsonObj = new JSONFaultObject(message);
		return jsonObj.toString();
	}

	/**
	 * 取得一个字符的json encode结果文字列
	 * 
	 * @param o
	 *            要encode的对象
	 * @return 文字列
	 */
	public static String jsStringEncode(Object o) {
		// Null gives empty text rather than "null"; any other object is encoded through its
		// toString.
		if (o == null)
			return "";
		else
			return jsStringEncode(o.toString());
	}

	/**
	 * 字符串的json encode
	 * 
	 * @param string
	 *            要encode的文字列
	 * @return 文字列
	 */
	public static String jsStringEncode(String string) {
		// The result never includes surrounding quotes, and empty or null input gives empty text.
		if (string == null || string.length() == 0) {
			return "";
		}

		char c = 0;
		int i;
		int len = string.length();
		// The extra eighth of capacity leaves room for some escapes before the buffer has to grow.
		StringBuffer sb = new StringBuffer(len + len / 8);
		String t;

		for (i = 0; i < len; i += 1) {
			// b keeps the previous character so that '/' is escaped only after '<'; c starts at 0,
			// so the first character has no real predecessor.
			char b = c;

			c = string.charAt(i);

			switch (c) {
			case '\\':
			case '"':
			case '\'':
				sb.append('\\');
				sb.append(c);
				break;
			case '/':
				 // Turning "</" into "<\/" keeps text such as "</script>" from closing an
				 // enclosing HTML script block.
				 if (b == '<') { 
					sb.append('\\'); 
				 } 
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ') {
					t = "000" + Integer.toHexString(c);
					sb.append("\\u" + t.substring(t.length() - 4));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 把输入的值转型为 Date.
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空或者长度小于10 返回.
	 * @return Date 返回转换过后的值.
	 */
	public static final Date getDate(String value, Date defaultValue) {
		// Text shorter than 10 characters, the length of "yyyy-MM-dd", returns the default without
		// parsing.
		if (value == null || value.length() < 10) {
			return defaultValue;
		} else {
			Date result = defaultValue;
			// Slashes become dashes, so "yyyy/MM/dd" input parses the same as "yyyy-MM-dd".
			String v = value.replace('/', '-');
			try {
				// Exactly 10 characters is read as a date alone; longer text is read as a date
				// followed by a time.
				if (v.length() == 10) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					return (sdf.parse(v));
				} else {
					// An ISO-style 'T' separator becomes a space, and a 16-character "yyyy-MM-dd
					// HH:mm" value gets ":00" appended so that it fits the pattern with seconds.
					v = v.replace('T', ' ');
					if (v.length() == 16) {
						v += ":00"; // 补齐秒数
					}
					// SimpleDateFormat.parse reads from the start and ignores trailing text, so
					// fractional seconds or a zone suffix after the seconds are dropped.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					return (sdf.parse(v));
				}
			} catch (Exception e) {
				logger.warn(new StringBuffer("StrUtil.getDate  value [").append(
						value).append("] convert error!").toString(), e);
				return result;
			}
		}

	}

	/**
	 * 把输入的值转型为 Sql java.sql.Date.
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空或者长度小于10 返回.
	 * @return Date 返回转换过后的值.
	 */
	public static final java.sql.Date getSqlDate(String value,
			java.sql.Date defaultValue) {
		if (value == null || value.length() < 10) {
			return defaultValue;
		} else {
			java.sql.Date result = defaultValue;
			// Only the first 10 characters are kept, so any time part is dropped;
			// java.sql.Date.valueOf then requires yyyy-[m]m-[d]d and throws
			// IllegalArgumentException for anything else.
			String v = value.replace('/', '-').substring(0, 10);
			try {
				result = java.sql.Date.valueOf(v);
			} catch (IllegalArgumentException e) {
				logger.warn(new StringBuffer("value [").append(value).append(
						"] convert error!").toString(), e);
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 把输入的值转型为 Time. Format 08:08:08
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空 返回.
	 * @return Time 返回转换过后的值.
	 */
	public static final Time getSqlTime(String value, Time defaultValue) {

		// Only null or empty input returns early; text shorter than 8 characters makes substring
		// throw StringIndexOutOfBoundsException, which is caught and also yields the default.
		if (value == null || value.length() < 1) {
			return defaultValue;
		} else {
			Time result = defaultValue;
			try {
				// The first 8 characters are read as hh:mm:ss, so "08:08:08.5" keeps only
				// "08:08:08".
				result = Time.valueOf(value.substring(0, 8));
			} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
				logger.warn(new StringBuffer("value [").append(value).append(
						"] convert error!").toString(), e);
			}
			return result;
		}
	}

	/**
	 * 把输入的值转型为 Sql java.sql.Timestamp.
	 * 
	 * @param value
	 *            java.lang.String. 文字列
	 * @param defaultValue
	 *            默认值.默认返回值，如果输入值为空或者长度小于10 返回.
	 * @return java.sql.Timestamp 返回转换过后的值.
	 */
	public static final Timestamp getSqlTimestamp(String value,
			Timestamp defaultValue) {
		if (value == null || value.length() < 10) {
			return defaultValue;
		} else {
			Timestamp result = defaultValue;
			String v = value.replace('/', '-');
			// After these replacements Timestamp.valueOf requires a time after the date, so a bare
			// 10-character date is rejected and the default is returned.
			v = v.replace('T', ' ');
			try {
				result = Timestamp.valueOf(v);
			} catch (IllegalArgumentException e) {
				logger.warn(new StringBuffer("value [").append(value).append(
						"] convert error!").toString(), e);
			}
			return result;
		}

	}

	/**
	 * 取得一个日期的当天的开始时刻.
	 * 
	 * @param value
	 *            Date.
	 * @return 开始时刻->Date
	 */
	public static final Date getBetweenFirst(Date value) {
		if (value == null)
			return null;
		// Converting to java.sql.Date text gives yyyy-mm-dd in the default time zone, and valueOf
		// reads it back as local midnight, dropping the time of day.
		return java.sql.Date.valueOf(new java.sql.Date(value.getTime()).toString());
	}

	/**
	 * 取得一个日期的当天的结束时刻.
	 * 
	 * @param value
	 *            Date.
	 * @return 结束时刻->Date
	 */
	public static final Date getBetweenLast(Date value) {
		if (value == null)
			return null;
		// Adds 86,399,999 ms to the start of the day.
		return new Date(getBetweenFirst(value).getTime() + 24 * 60 * 60 * 1000 - 1);
	}

	/**
	 * 日期/时间加上相应的天数.
	 * 
	 * @param value
	 *            要加的日期.
	 * @param days
	 *            加的天数.
	 * @return 加过天数后的日期.
	 */
	public static final Date datetimeAddDays(Date value, int days) {
		if (value == null)
			return null;
		// The 24L makes the product long, so 30 days gives 2,592,000,000 ms without int overflow;
		// negative days move the date backwards.
		return new Date(value.getTime() + days * 24L * 60 * 60 * 1000);
	}

	/**
	 * <p>
	 * 从对象objParam中提取到简易类型
	 * </p>
	 * 
	 * @param objParam
	 *            Object 对象
	 * @param toBeanClass
	 *            Class 转换的类型
	 * @return Object 包含对象值的简易对象
	 */
	public static Object getValueFromSimpleClass(Object objParam,
			Class toBeanClass) {
		// Targets are matched by exact class, so subclasses and unlisted types fall through and
		// return objParam unchanged.
		if (String.class.equals(toBeanClass)) {
			return toStr(objParam);
		} else if (boolean.class.equals(toBeanClass)) {
			// Boolean.valueOf gives true only for "true" in any letter case; other text, and null
			// or empty input through the "false" default, gives false.
			return Boolean.valueOf(toStr(objParam, "false"));
		} else if (Boolean.class.equals(toBeanClass)) {
			return Boolean.valueOf(toStr(objParam, "false"));
		} else if (short.class.equals(toBeanClass)) {
			// Primitive targets turn null or empty input into 0 while wrapper targets return null;
			// non-numeric text makes valueOf throw NumberFormatException, which is not caught
			// here.
			return Short.valueOf(toStr(objParam, "0"));
		} else if (Short.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? Short.valueOf(toStr(objParam, "0"))
					: null;
		} else if (int.class.equals(toBeanClass)) {
			return Integer.valueOf(toStr(objParam, "0"));
		} else if (Integer.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? Integer.valueOf(toStr(objParam, "0"))
					: null;
		} else if (long.class.equals(toBeanClass)) {
			return Long.valueOf(toStr(objParam, "0"));
		} else if (Long.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? Long.valueOf(toStr(objParam, "0")) : null;
		} else if (float.class.equals(toBeanClass)) {
			return Float.valueOf(toStr(objParam, "0"));
		} else if (Float.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? Float.valueOf(toStr(objParam, "0")) : null;
		} else if (double.class.equals(toBeanClass)) {
			return Double.valueOf(toStr(objParam, "0"));
		} else if (Double.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? Double.valueOf(toStr(objParam, "0")) : null;
		} else if (BigDecimal.class.equals(toBeanClass)) {
			return hasStringValue(objParam) ? new BigDecimal(toStr(objParam, "0"))
					: null;
		} else if (Character.class.equals(toBeanClass) || char.class.equals(toBeanClass)) {
			String mTmp = toStr(objParam, "");
			// Returns the first character, or null for empty text, for both char targets.
			return mTmp.length() == 0 ? null : Character.valueOf(mTmp.charAt(0));
		} else if (StringBuffer.class.equals(toBeanClass)) {
			return new StringBuffer(toStr(objParam, ""));
		} else if (java.util.Date.class.equals(toBeanClass)) {
			// A null default makes empty input null, and each date parser then returns its own
			// null default.
			return getDate(toStr(objParam, null), null);
		} else if (java.sql.Date.class.equals(toBeanClass)) {
			return getSqlDate(toStr(objParam, null), null);
		} else if (java.sql.Time.class.equals(toBeanClass)) {
			return getSqlTime(toStr(objParam, null), null);
		} else if (java.sql.Timestamp.class.equals(toBeanClass)) {
			return getSqlTimestamp(toStr(objParam, null), null);
		} else {
			return objParam;
		}
	}
	
	/**
	 * Any exception from put is caught, so a caller learns of a failure only through the false
	 * result.
	 */
	public static boolean putToJSONObject(JSONObject jsonObject, String key, Object value) {
		try {
			jsonObject.put(key, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean putToJSONArray(JSONArray jsonArray, Object value) {
		try {
			jsonArray.put(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Any failure of get, such as an index outside the array, comes back as null instead of an
	 * exception.
	 */
	public static Object getFromJSONArray(JSONArray jsonArray, int idx) {
		try {
			return jsonArray.get(idx);
		} catch (Exception e) {
			return null;
		}
	}

}
