/*
 * Stateless helpers behind a singleton created on first use. They cover argument checks, a
 * foreground test, string and array changes, date parsing and formatting with SimpleDateFormat,
 * zodiac lookup from month and day, BigDecimal rounding of doubles and sp-to-px conversion.
 * Several methods delegate to one another, such as getSecond to getMillisecond and the rounding
 * variants to paramsDoubletoNumIndex. Their null and failure results therefore follow the method
 * they call.
 */
package com.renterio.androids.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 参数校验、格式转换工具（单例）
 */
public class ParamsAndJudgeUtils {

	private static ParamsAndJudgeUtils paramsAndJudgeUtils;

	/** 星座名称，下标为月份（0 与 12 都是摩羯座） */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** 每月进入下一个星座的日期：1月20日起水瓶座，2月19日起双鱼座…… */
	private static final int[] CONSTELLATION_EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private ParamsAndJudgeUtils() {
	}

	public static synchronized ParamsAndJudgeUtils getInstance() {
		if (paramsAndJudgeUtils == null) {
			paramsAndJudgeUtils = new ParamsAndJudgeUtils();
		}
		return paramsAndJudgeUtils;
	}

	/************************* 校验 *************************/

	/**
	 * 检查所有参数都有值：任何一个为 null、空白字符串时返回 false；不传参数时也返回 false
	 */
	public boolean checkAllDataNotNull(Object... objs) {
		if (objs == null || objs.length == 0) return false;
		for (Object obj : objs) {
			if (obj == null) return false;
			// Only text is checked for blankness; other objects count as present. For example,
			// ("a", 0) gives true and ("a", " ") gives false.
			if (obj instanceof CharSequence && obj.toString().trim().length() == 0) return false;
		}
		return true;
	}

	/** 闰年判断（null 视为非闰年） */
	public boolean isLeapYear(Integer year) {
		if (year == null) return false;
		// For example, 1900 is divisible by 100 but not by 400, so it gives false; 2000 gives
		// true.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 应用是否在前台（后台时不弹 Toast）
	 */
	public boolean isNotBackground(Context context) {
		if (context == null) return false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) return true;
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// 取不到进程信息时（部分系统限制）不拦截
		if (processes == null || processes.isEmpty()) return true;
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				// Only the process named after the package is checked. If that process is not in
				// the list, the method falls through to true.
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			}
		}
		return true;
	}

	/************************* 字符串 *************************/

	/** 去掉字符串中的所有空白字符（空格、制表、换行），null 返回 "" */
	public String getStringNoBlank(String str) {
		if (str == null) return "";
		// \s matches only ASCII whitespace, so a full-width space stays in the string.
		return str.replaceAll("\\s", "");
	}

	/** 数组转为可修改的 List，null 返回空 List */
	public List<String> paramesArrayToList(String[] array) {
		List<String> list = new ArrayList<String>();
		// Arrays.asList is fixed-size; copying into an ArrayList lets callers add and remove
		// items.
		if (array != null) list.addAll(Arrays.asList(array));
		return list;
	}

	/************************* 时间 *************************/

	/** 当前时间毫秒数 */
	public long getMillisecond() {
		return System.currentTimeMillis();
	}

	/**
	 * 按格式解析时间，返回毫秒数；解析失败返回 0
	 *
	 * @param date    如 "2017-03-07"
	 * @param pattern 如 "yyyy-MM-dd"
	 */
	public long getMillisecond(String date, String pattern) {
		if (date == null || pattern == null) return 0;
		try {
			// A new SimpleDateFormat is made per call because the class is not thread-safe.
			// Parsing uses the device's default time zone.
			Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
			return d == null ? 0 : d.getTime();
		} catch (ParseException e) {
			LogUtils.logE("ParamsAndJudgeUtils", "getMillisecond " + date + " / " + pattern + ": " + e.getMessage());
			return 0;
		}
	}

	/** 按格式解析时间，返回秒数；解析失败返回 0 */
	public Long getSecond(String date, String pattern) {
		// Integer division truncates, so 1999 ms gives 1 s; a failed parse gives 0.
		return getMillisecond(date, pattern) / 1000L;
	}

	/** 毫秒时间按格式输出，如 ("yyyy-MM-dd HH:mm:ss", 0) → "1970-01-01 08:00:00"（东八区）；null 返回 "" */
	public String getFormatedDateTime(String pattern, Long dateTime) {
		if (pattern == null || dateTime == null) return "";
		// Formatting uses the device's default time zone; Locale.CHINA only affects names such as
		// months and weekdays.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(dateTime));
	}

	public String getFormatedDateTime(String pattern, long dateTime) {
		return getFormatedDateTime(pattern, Long.valueOf(dateTime));
	}

	/** 当前时间按格式输出 */
	public String getFormatedDateNowTime(String pattern) {
		return getFormatedDateTime(pattern, getMillisecond());
	}

	/**
	 * 根据月、日取星座，如 (3, 21) → "白羊座"，(1, 19) → "摩羯座"；月份不在 1~12 时返回 ""
	 */
	public String getConstellation(int month, int day) {
		if (month < 1 || month > 12) return "";
		// For example, (12, 22): 22 is not below CONSTELLATION_EDGE_DAYS[11]=22, so the result is
		// CONSTELLATIONS[12], 摩羯座.
		return day < CONSTELLATION_EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}

	/************************* 数字 *************************/

	/** 保留 1 位小数（四舍五入），如 2.35 → "2.4"，3 → "3.0" */
	public String paramsDoubleto1(double num) {
		// The double is autoboxed into the Double overload of paramsDoubletoNumIndex.
		return paramsDoubletoNumIndex(num, 1);
	}

	/** 保留 1 位小数，null 返回 "" */
	public String paramsDoubleto1(Double num) {
		return num == null ? "" : paramsDoubleto1(num.doubleValue());
	}

	/** 保留 2 位小数（四舍五入），如 1.005 → "1.01"，0 → "0.00" */
	public String paramsDoubleto2(double num) {
		return paramsDoubletoNumIndex(num, 2);
	}

	/**
	 * 保留指定位小数（四舍五入），如 (12.345, 2) → "12.35"，(12.5, 0) → "13"；null 返回 "0"
	 */
	public String paramsDoubletoNumIndex(Double num, int numIndex) {
		// null, NaN and infinities give "0", and a negative numIndex is treated as 0. HALF_UP
		// rounds away from zero, so -2.5 with 0 places gives "-3".
		if (num == null || num.isNaN() || num.isInfinite()) return "0";
		// 用十进制字符串构造，避免 1.005 这类二进制误差影响四舍五入
		return new BigDecimal(Double.toString(num)).setScale(Math.max(numIndex, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 保留指定位小数后去掉末尾多余的 0 和小数点，如 (12.50, 1) → "12.5"，(12.04, 1) → "12"，(100, 1) → "100"
	 */
	public String clearEndZeroAndParamsDoubletoNumIndex(double num, int numIndex) {
		String result = paramsDoubletoNumIndex(num, numIndex);
		// This check keeps integer results intact; without it, "100" would be stripped to "1".
		if (result.indexOf(".") > 0) {
			result = result.replaceAll("0+$", "");
			result = result.replaceAll("[.]$", "");
		}
		return result;
	}

	/************************* 尺寸 *************************/

	/** sp 转 px */
	public float sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so the same sp gives more px with
		// larger system fonts.
		return spValue * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
