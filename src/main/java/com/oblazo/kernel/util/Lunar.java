/*
 * Converts a Gregorian date into a lunar year, month, day and leap flag by counting days from the
 * base date and walking the packed per-year table. The constructor turns the date into a day
 * offset with epochDay, subtracts whole lunar years using yearDays, then subtracts whole months
 * using monthDays and leapDays. info reads the table entry for a year and rejects years past the
 * table's end. toString then names the year by its sexagenary cycle and spells out the month and
 * day.
 */
package com.oblazo.kernel.util;

import java.util.Calendar;

/**
 * 农历 (阴历)：由公历日期算出农历年、月、日，支持 1900-01-31 (农历 1900 年正月初一) 至 2100 年。
 * toString() 给出如 "甲辰年正月初一"、"甲辰年闰二月十五" 的文字。
 */
public class Lunar {

	/**
	 * 1900-2100 年每年的农历数据：
	 * 低 4 位为闰月的月份 (0 表示无闰月)，第 4-15 位从高到低依次是 1-12 月的大小 (1 为 30 天，0 为 29 天)，
	 * 第 16 位是闰月的大小。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	private static final int FIRST_YEAR = 1900;
	/** 1900-01-31 (农历 1900 年正月初一) 距 1970-01-01 的天数 */
	private static final long BASE_EPOCH_DAY = -25537;

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int year;
	/**
	 * Ranges from 1 to 12; when leap is true, it names the month that the leap month repeats.
	 */
	private int month;
	private int day;
	private boolean leap;

	/**
	 * 由公历日期 (只看年、月、日) 算出农历日期
	 */
	public Lunar(Calendar cal) {
		long offset = epochDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
				- BASE_EPOCH_DAY;
		// Dates before the base give a negative offset and are rejected here; dates after the
		// table's last year fail inside info.
		if (offset < 0) {
			throw new IllegalArgumentException("农历只支持 1900-01-31 以后的日期");
		}
		int y = FIRST_YEAR;
		int daysOfYear;
		// offset is zero-based, so offset 0 at the base date stays in 1900, month 1, and becomes
		// day 1 below.
		while (offset >= (daysOfYear = yearDays(y))) {
			offset -= daysOfYear;
			y++;
		}
		int leapMonth = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		while (true) {
			int daysOfMonth = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < daysOfMonth) {
				break;
			}
			offset -= daysOfMonth;
			// Example: with leapMonth 2, the months are walked as 1, 2, leap 2, 3; isLeap then
			// drops back, so the leap copy is counted only once.
			if (!isLeap && m == leapMonth) {
				// 闰月紧跟在同名的月份之后
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		year = y;
		month = m;
		day = (int) offset + 1;
		leap = isLeap;
	}

	@Override
	public String toString() {
		// Example: 2024 gives 2020 % 10 = 0 and 2020 % 12 = 4, so the year is 甲辰; 1900 gives 6 and
		// 0, so the year is 庚子.
		return GAN[(year - 4) % 10] + ZHI[(year - 4) % 12] + "年" + (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月"
				+ dayName(day);
	}

	private static String dayName(int day) {
		// Exact tens are special-cased because day % 10 - 1 would index -1; otherwise 15 gives 十五
		// and 21 gives 廿一.
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
	}

	private static int info(int y) {
		if (y - FIRST_YEAR >= LUNAR_INFO.length) {
			throw new IllegalArgumentException("农历只支持到 2100 年");
		}
		return LUNAR_INFO[y - FIRST_YEAR];
	}

	/** 农历 y 年的总天数 */
	private static int yearDays(int y) {
		// Starts from twelve months of 29 days and adds one day for each set bit from 0x8000 down
		// to 0x10, the same twelve bits that monthDays tests (m = 1 tests 0x8000, m = 12 tests
		// 0x10).
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info(y) & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历 y 年闰哪个月 (1-12)，没有闰月为 0 */
	private static int leapMonth(int y) {
		return info(y) & 0xf;
	}

	/** 农历 y 年闰月的天数，没有闰月为 0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (info(y) & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历 y 年 m 月 (非闰月) 的天数 */
	private static int monthDays(int y, int m) {
		return (info(y) & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 公历日期距 1970-01-01 的天数 */
	private static long epochDay(int y, int m, int d) {
		// 把 1、2 月算作上一年的 13、14 月，使闰日落在年末
		if (m <= 2) {
			y--;
			m += 12;
		}
		// (153 * (m - 3) + 2) / 5 counts the days in the months before m, starting from March: m =
		// 4 gives 31, and m = 14 (February) gives 337.
		long days = 365L * y + y / 4 - y / 100 + y / 400 + (153 * (m - 3) + 2) / 5 + d - 1;
		return days - 719468;
	}
}
