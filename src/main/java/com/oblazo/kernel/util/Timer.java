/*
 * Static date helpers that format, parse and shift dates as text or as digit-packed longs such as
 * yyyyMMddHHmmss. Each method builds its own Calendar and SimpleDateFormat, and the class keeps no
 * state beyond its pattern constants. The number helpers (format2Time8/12/14) trim or zero-pad
 * digits, and number2Str then renders the result. The conversion helpers parse with one pattern
 * and print with another; on failure they print the stack trace and return "" or null.
 * getShowTime, getMinusTimes and getYearAndMonth are built on top of these.
 */
package com.oblazo.kernel.util;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class Timer
{
	/**
	 * Display form; DB_DATE_FORMAT below is the same instant as 14 digits, and
	 * conversionTime(String) and conversionDataBaseTime switch between the two.
	 */
	public static final String SHOW_DATE_FORMAT		= "yyyy-MM-dd HH:mm:ss";

	public static final String DB_DATE_FORMAT		= "yyyyMMddHHmmss";

	public final static String DATE_YEAR_MONTH_DAY	= "yyyy-MM-dd";

	public final static String DATE_YEAR_MONTH		= "yyyy-MM";

	public final static String DATE_YEAR			= "yyyy";

	public final static String DATE_MONTH			= "MM";

	public final static String DATE_MONTH_DAY		= "MM-dd";
	public final static String DATE_DAY				= "dd";

	public final static String DATE_YEARMONTHDAY	= "yyyyMMdd";

	public final static String DATE_YEARMONTH		= "yyyyMM";

	/**
	 * Formats the current instant in the default time zone; an invalid pattern makes the
	 * SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public static String nowTime(final String format)
	{
		final Calendar calendar = new GregorianCalendar();
		final Format formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}

	public static String nowTime(final String format, final int day_count)
	{
		final Calendar calendar = new GregorianCalendar();
		// Calendar.add carries across month and year ends, and a negative day_count moves
		// backwards.
		calendar.add(Calendar.DATE, day_count);
		final Format formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}

	public static String nowTime()
	{
		return nowTime(DB_DATE_FORMAT);
	}

	public static String format2NowTime()
	{
		return nowTime(SHOW_DATE_FORMAT);
	}

	/**
	 * Reads the decimal digits of time as a yyyyMMddHHmmss prefix, and the digit count chooses the
	 * output pattern. Fewer than 8 digits leaves the pattern empty, so the result is "". With 9–11
	 * digits only the first 8 are used, with 13 only the first 12, and digits after the 14th are
	 * ignored. For example, a 12-digit value prints as "yyyy-MM-dd HH:mm" with seconds left at 0.
	 */
	public static String number2Str(long time)
	{
		final Calendar calendar = new GregorianCalendar();
		String format = "";
		int year = 0;
		int month = 0;
		int date = 0;
		int hourOfDay = 0;
		int minute = 0;
		int second = 0;
		String tmpTime = new StringBuilder(String.valueOf(time)).toString();
		if (tmpTime.length() >= 8)
		{
			format = "yyyy-MM-dd";
			year = Integer.parseInt(tmpTime.substring(0, 4));
			month = Integer.parseInt(tmpTime.substring(4, 6));
			date = Integer.parseInt(tmpTime.substring(6, 8));
		}
		if (tmpTime.length() >= 12)
		{
			format = "yyyy-MM-dd HH:mm";
			hourOfDay = Integer.parseInt(tmpTime.substring(8, 10));
			minute = Integer.parseInt(tmpTime.substring(10, 12));
		}
		if (tmpTime.length() >= 14)
		{
			format = "yyyy-MM-dd HH:mm:ss";
			second = Integer.parseInt(tmpTime.substring(12, 14));
		}
		// month be subtracted 1 by original format
		calendar.set(year, month - 1, date, hourOfDay, minute, second);
		// The pattern is chosen above, so a value of 8 digits never shows a time part even though
		// the calendar holds 00:00:00.
		final SimpleDateFormat formatter = new SimpleDateFormat(format);

		return formatter.format(calendar.getTime());
	}

	/**
	 * Same digit parsing as number2Str, but the patterns carry year, month, day, hour, minute and
	 * second labels instead of dashes and colons.
	 */
	public static String number2Text(long time)
	{
		final Calendar calendar = new GregorianCalendar();
		String format = "";
		int year = 0;
		int month = 0;
		int date = 0;
		int hourOfDay = 0;
		int minute = 0;
		int second = 0;
		String tmpTime = new StringBuilder(String.valueOf(time)).toString();
		if (tmpTime.length() >= 8)
		{
			format = "yyyy年MM月dd日";
			year = Integer.parseInt(tmpTime.substring(0, 4));
			month = Integer.parseInt(tmpTime.substring(4, 6));
			date = Integer.parseInt(tmpTime.substring(6, 8));
		}
		if (tmpTime.length() >= 12)
		{
			format = "yyyy年MM月dd日 HH时mm分";
			hourOfDay = Integer.parseInt(tmpTime.substring(8, 10));
			minute = Integer.parseInt(tmpTime.substring(10, 12));
		}
		if (tmpTime.length() >= 14)
		{
			format = "yyyy年MM月dd日 HH时mm分ss秒";
			second = Integer.parseInt(tmpTime.substring(12, 14));
		}
		calendar.set(year, month - 1, date, hourOfDay, minute, second);
		final SimpleDateFormat formatter = new SimpleDateFormat(format);

		return formatter.format(calendar.getTime());
	}

	/**
	 * Inverse of number2Str: "-", " " and ":" are stripped, so SHOW_DATE_FORMAT text becomes a
	 * 14-digit long. Null, empty or any other non-digit text yields 0, because the
	 * NumberFormatException is swallowed.
	 */
	public static long str2Number(String str)
	{
		long time = 0;
		if (str != null && !str.equals(""))
		{
			try
			{
				time = Long.parseLong(str.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""));
			}
			catch (NumberFormatException e)
			{}
		}
		return time;
	}

	/**
	 * format time
	 * 
	 * @param time
	 *            time with 14 number format
	 * @return data time with 8 number format
	 */
	public static long format2Time8(long time)
	{
		// Values longer than 8 digits keep their first 8; values of 8 digits or fewer come back
		// unchanged.
		String tmpTime = new StringBuilder(String.valueOf(time)).toString();
		if (tmpTime.length() > 8)
		{
			time = Long.parseLong(tmpTime.substring(0, 8));
		}
		return time;
	}

	/**
	 * format time
	 * 
	 * @param time
	 *            time with 14 number format,data time with 8 number format
	 * @return data time with 12 number format,data time with 4 number fill in
	 *         12 number format
	 */
	public static long format2Time12(long time)
	{
		// Exactly 8 digits gains "0000", so a date becomes a date at 00:00. Over 12 digits is cut
		// to 12, and lengths 9–12 or under 8 pass through unchanged.
		String tmpTime = new StringBuilder(String.valueOf(time)).toString();
		if (tmpTime.length() == 8)
		{
			time = Long.parseLong(new StringBuilder(String.valueOf(time)).append("0000").toString());
		}
		else if (tmpTime.length() > 12)
		{
			time = Long.parseLong(tmpTime.substring(0, 12));
		}
		return time;
	}

	/**
	 * format time
	 * 
	 * @param time
	 *            time with 8 number format, data time with 12 number format
	 * @return data time with 14 number format, past 12 number fill 2 number
	 */
	public static long format2Time14(long time)
	{
		// An 8-digit value gets six zeros and a 12-digit value gets two, so both reach 14 digits.
		// Every other length, including over 14, is returned unchanged.
		String tmpTime = new StringBuilder(String.valueOf(time)).toString();
		if (tmpTime.length() == 8)
		{
			time = Long.parseLong(new StringBuilder(String.valueOf(time)).append("000000").toString());
		}
		else if (tmpTime.length() == 12)
		{
			time = Long.parseLong(new StringBuilder(String.valueOf(time)).append("00").toString());
		}
		return time;
	}

	public static String format2Str8(long time)
	{
		return number2Str(format2Time8(time));
	}

	public static String format2Str12(long time)
	{
		// An 8-digit input is padded first, so it prints with a " 00:00" time part.
		return number2Str(format2Time12(time));
	}

	public static String format2Str14(long time)
	{
		return number2Str(format2Time14(time));
	}

	/**
	 * The pattern must produce only digits. With SHOW_DATE_FORMAT, for instance, Long.parseLong
	 * throws NumberFormatException.
	 */
	public static long getCurrentTime(final String format)
	{
		final Calendar calendar = new GregorianCalendar();
		final Format formatter = new SimpleDateFormat(format);
		return Long.parseLong(formatter.format(calendar.getTime()));
	}

	/**
	 * 获取制定日期的格式化后
	 * 	
	 * @param dateStr
	 * @param dateStyle
	 *            显示日期格式 2009-09 yyyy-MM
	 * @return
	 */
	public static String getYearMonth(final Date dateStr, final String dateStyle)
	{

		// Any pattern is accepted, not only year-month; ageToBirthday uses this to get the current
		// yyyyMM.
		SimpleDateFormat sdf = new SimpleDateFormat(dateStyle);
		return sdf.format(dateStr);
	}

	/**
	 * 获得系统指定格式的指定偏离量的日期时间
	 * 
	 * @param format
	 *            接口记录系统中的TimeStamp时间格式
	 * @param day_count
	 *            偏离天数
	 * @return string 指定格式的时间
	 */
	public static String getAppointTime(final String format, final int day_count)
	{
		// The empty string makes the three-argument overload skip parsing and start from the
		// current time.
		final String tmpDate = "";
		return getAppointTime(tmpDate, format, day_count);
	}

	/**
	 * 获得系统指定格式的指定偏离量的日期
	 * 
	 * @param date
	 *            基准日期, 为空时取当前时间
	 * @param format
	 *            接口记录系统中的TimeStamp时间格式
	 * @param day_count
	 *            偏离天数
	 * @return string 指定格式的时间
	 */

	public static String getAppointTime(String date, final String format, final int day_count)
	{
		final Calendar calendar = new GregorianCalendar();
		// The same format both parses date and prints the result, so the output keeps the input's
		// layout, shifted by day_count days.
		if (date != null && !date.trim().equals(""))
		{
			calendar.setTime(conversionDate(date, format));
		}
		calendar.add(Calendar.DATE, day_count);
		final Format formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 将指定格式的date字符创转换成指定格式的date字符串
	 * 
	 * @param date
	 *            给定的日期
	 * @param old_format
	 *            原来的日期格式
	 * @param conversion_format
	 *            转换后的日期格式
	 * @return String 格式化后的日期字符串
	 */
	public static String conversionTime(final String date, final String old_format, final String conversion_format)
	{

		final SimpleDateFormat sdf1 = new SimpleDateFormat(old_format);
		final SimpleDateFormat sdf2 = new SimpleDateFormat(conversion_format);
		String s = "";
		try
		{
			// SimpleDateFormat.parse(String) reads from the start of the text, so trailing
			// characters after a match are ignored. Any failure, including a null date, leaves s
			// as "".
			s = sdf2.format(sdf1.parse(date));
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * 将 SHOW_DATE_FORMAT 格式的date字符串转化为 DB_DATE_FORMAT 格式的date字符串
	 * 
	 * @param date
	 *            给定的日期
	 * @return String 格式化后的日期字符串
	 */

	public static String conversionTime(final String date)
	{
		final SimpleDateFormat sdf1 = new SimpleDateFormat(SHOW_DATE_FORMAT);
		final SimpleDateFormat sdf2 = new SimpleDateFormat(DB_DATE_FORMAT);
		String s = "";

		try
		{
			s = sdf2.format(sdf1.parse(date));
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * 将 DB_DATE_FORMAT 格式的date字符串转化为用于页面展示的 SHOW_DATE_FORMAT 格式的date字符串
	 * 
	 * @param date
	 *            给定的日期
	 * @return String 格式化后的日期字符串
	 */
	public static String conversionDataBaseTime(final String date)
	{
		final SimpleDateFormat sdf1 = new SimpleDateFormat(DB_DATE_FORMAT);
		final SimpleDateFormat sdf2 = new SimpleDateFormat(SHOW_DATE_FORMAT);
		String s = "";
		try
		{
			s = sdf2.format(sdf1.parse(date));
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 将日期字符串转换为日期格式
	 * 
	 * @param date
	 *            日期字符串
	 * @param pattern
	 *            样式格式
	 * @return date 日期格式
	 */
	public static Date conversionDate(final String date, final String pattern)
	{
		// Returns null when the text does not match the pattern or is null, so callers such as
		// getShowTime must check for null.
		final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date da = null;
		try
		{
			da = sdf.parse(date);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		return da;
	}

	/**
	 * 将日期按指定格式转换为字符串
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            样式格式
	 * @return date 字符串
	 */
	public static String conversionDate(final Date date, final String pattern)
	{
		final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 只保留日期字符串中的数字
	 */
	public static String toStoreStr(String dateStr)
	{
		// Keeps only ASCII '0'–'9' characters, so "yyyy-MM-dd HH:mm:ss" text collapses to 14
		// digits. Null or blank input gives "".
		if (dateStr != null && !dateStr.trim().equals(""))
		{
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < dateStr.length(); i++)
			{
				if (dateStr.charAt(i) >= '0' && dateStr.charAt(i) <= '9')
				{
					strBuf.append(dateStr.charAt(i));
				}
			}
			return strBuf.toString();
		}
		return "";
	}

	/**
	 * 只保留数字并补足14位, bMax为true时以9补齐, 否则以0补齐
	 */
	public static String toStoreStr14(String dateStr, boolean bMax)
	{
		String s;
		if (dateStr != null && !dateStr.trim().equals(""))
		{
			StringBuffer strBuf = new StringBuffer(toStoreStr(dateStr));
			String retStr = strBuf.toString();
			// The digits come from toStoreStr, so separators never count toward the 14 characters.
			s = bMax ? Strings.pad(retStr, 14, '9', true) : Strings.pad(retStr, 14, '0', true);
		}
		else
		{
			s = "";
		}
		return s;
	}

	/**
	 * 根据yyyyMM开头的生日字符串计算年龄
	 */
	public static String birthdayToAge(String birthdayStr)
	{
		String s;
		// Only the first six characters are read, as yyyyMM, and non-digits there throw an
		// uncaught NumberFormatException. A birthday month not yet reached this year lowers the
		// year difference by one, while the same month counts as reached. For example, birth month
		// 10 with current month 3 gives the year difference minus 1.
		if (birthdayStr != null && birthdayStr.length() >= 6)
		{
			int birthYear = Integer.parseInt(birthdayStr.substring(0, 4));
			int birthMonth = Integer.parseInt(birthdayStr.substring(4, 6));
			Calendar cal = new GregorianCalendar();
			int currYear = cal.get(Calendar.YEAR);
			int currMonth = cal.get(Calendar.MONTH) + 1;
			int age = currYear - birthYear;
			age -= currMonth >= birthMonth ? 0 : 1;
			s = "" + age;
		}
		else
		{
			s = "";
		}
		return s;
	}

	/**
	 * 根据年龄计算出生年月(yyyyMM)
	 */
	public static String ageToBirthday(int age)
	{
		String currDateStr = getYearMonth(new Date(), DATE_YEARMONTH);
		int currDateInt = Integer.parseInt(currDateStr);
		// As a yyyyMM integer, subtracting age * 100 lowers the year by age and keeps the month;
		// age 30 subtracts 3000.
		int ageDateInt = currDateInt - age * 100;
		return String.valueOf(ageDateInt);
	}

	/**
	 * 返回下一年的同一日期(数字加100)
	 */
	public static String nextAgeDate(String birDate)
	{
		int currDateInt = Integer.parseInt(birDate);
		// On a yyyyMM value, adding 100 raises the year by one and keeps the month.
		int ageDateInt = currDateInt + 100;
		return String.valueOf(ageDateInt);
	}

	/**
	 * 按日期字符串长度截取格式, 在指定字段上加减
	 */
	public static String add(String dateTimeStr, String formatStr, int detal, int field)
	{
		if (dateTimeStr != null && dateTimeStr.length() >= 6)
		{
			try
			{
				// The pattern is cut to the input's length, so formatStr must be at least that
				// long and its leading characters must match the input's layout. For example, a
				// 6-character input with DB_DATE_FORMAT parses as yyyyMM. A shorter formatStr
				// throws StringIndexOutOfBoundsException, which is not caught.
				String s = formatStr.substring(0, dateTimeStr.length());
				SimpleDateFormat sdf = new SimpleDateFormat(s);
				Date d = sdf.parse(dateTimeStr);
				GregorianCalendar g = new GregorianCalendar();
				g.setTime(d);
				g.add(field, detal);
				d = g.getTime();
				// Output uses the same cut pattern, so the result has the input's length. On a
				// ParseException the input is returned unchanged.
				dateTimeStr = sdf.format(d);
			}
			catch (ParseException ex)
			{
				ex.printStackTrace();
			}
		}
		return dateTimeStr;
	}

	public static String getShowTime(final Map<String, Object> map, final String name)
	{
		String sreturn = "";
		// String.valueOf lets the map hold either a String or a number with 14 digits; a missing
		// key or blank value gives "".
		if (map.get(name) != null && !String.valueOf(map.get(name)).trim().equals(""))
		{
			sreturn = conversionTime(String.valueOf(map.get(name)), Timer.DB_DATE_FORMAT, Timer.SHOW_DATE_FORMAT);
		}
		return sreturn;
	}

	/**
	 * Classifies time by whole calendar days before today. Both sides are parsed back to midnight,
	 * so only the date parts are compared.
	 */
	public static String getShowTime(final String time)
	{
		String tempstr = "";
		if (time != null && !time.trim().equals(""))
		{
			final String dayOfTime = conversionTime(time, "yyyyMMddHHmmss", "yyyyMMdd");
			final long today = getCurrentTime("yyyyMMdd");
			final Date d1 = conversionDate(dayOfTime, "yyyyMMdd");
			final Date d2 = conversionDate(new StringBuilder(String.valueOf(today)).toString(), "yyyyMMdd");
			if (d1 != null && d2 != null)
			{
				final long d = d2.getTime() - d1.getTime();
				// The millisecond gap divided by 86,400,000 gives days. A time later than today
				// gives a negative value and falls into the first branch.
				final double day = d / (1000.0 * 60 * 60 * 24);
				if (day < 1)
				{
					// A gap of 0 days shows only the clock time. A gap of 1 day is prefixed with
					// "yesterday", 2 days with "the day before yesterday", and under 365 days
					// shows month and day. Anything older shows the full date without a time.
					tempstr = conversionTime(time, "yyyyMMddHHmmss", "HH:mm");
				}
				else if (day < 2)
				{
					tempstr = "昨天 " + conversionTime(time, "yyyyMMddHHmmss", "HH:mm");
				}
				else if (day < 3)
				{
					tempstr = "前天 " + conversionTime(time, "yyyyMMddHHmmss", "HH:mm");
				}
				else if (day < 365)
				{
					tempstr = conversionTime(time, "yyyyMMddHHmmss", "M月d日HH:mm");
				}
				else
				{
					tempstr = conversionTime(time, "yyyyMMddHHmmss", "yyyy年M月d日");
				}
			}
		}
		return tempstr;
	}

	/**
	 * 获取某月的第一天, 如果传入的offest为0, 返回当前月的第一天, 为1时,返回次月的第一天, 以此类推
	 * 
	 * @param offest
	 *            偏移量
	 * @return string yyyyMMdd
	 */
	public static String firstDayOfMonth(Date date, int offest)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Moving to day 1 before adding months keeps the day from being clamped, so an offest of
		// -1 always lands on the first of the previous month.
		cal.set(Calendar.DATE, 1);
		cal.add(Calendar.MONTH, offest);
		return sdf.format(cal.getTime());
	}

	/**
	 * 获取某月的最后一天, 如果传入的offest为0, 返回当前月的最后一天, 为1时,返回次月的最后一天, 以此类推
	 * 
	 * @param offest
	 *            偏移量
	 * @return string yyyyMMdd
	 */
	public static String lastDayOfMonth(Date date, int offest)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, offest);
		// Months are added first, which may clamp the day into a shorter month. The day is then
		// set to that month's actual maximum, for example 28 or 29 for February.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return sdf.format(cal.getTime());
	}

	/***************************************************************************
	 * * 获取本周第一天 * @return string
	 */
	public static String firstDayOfWeek(Date date, int weekoffest)
	{

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY)
		{
			day = 8;
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, and a Sunday is counted as 8. A Wednesday (4) moves back 3 to Sunday, then
		// forward 1 to Monday, then by weekoffest weeks.
		cal.add(Calendar.DATE, -(day - 1 - weekoffest * 7));
		cal.add(Calendar.DATE, 1);
		return sdf.format(cal.getTime());
	}

	/***************************************************************************
	 * * 获取本周最后一天 * @return string
	 */
	public static String lastDayOfWeek(Date date, int weekoffest)
	{
		// On a Sunday the formula below gives (7 - 0) % 7 = 0, so the date itself counts as the
		// week's last day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Moves forward (7 - (DAY_OF_WEEK - 1)) % 7 days; a Wednesday (4) moves forward 4 to the
		// following Sunday.
		cal.add(Calendar.DATE, (7 - (cal.get(Calendar.DAY_OF_WEEK) - 1)) % 7 + weekoffest * 7);
		return sdf.format(cal.getTime());
	}

	public static String getDateFormat(final Date date)
	{
		return conversionDate(date, DATE_YEARMONTHDAY);
	}

	public static String getDateFormat()
	{
		return conversionDate(new Date(), DATE_YEARMONTHDAY);
	}

	/**
	 * timemis is epoch milliseconds, formatted in the default time zone.
	 */
	public static String getDateFormat(long timemis, String format)
	{
		Date d = new Date(timemis);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return conversionDate(calendar.getTime(), format);
	}

	public static Date getDate(final String datestr, String format)
	{
		if (Strings.isEmpty(datestr))
			return null;
		if (Strings.isEmpty(format))
			format = DATE_YEARMONTHDAY;
		// The pattern is cut to the text's length, so an 8-character datestr with DB_DATE_FORMAT
		// parses as yyyyMMdd.
		if (format.length() > datestr.length())
			format = format.substring(0, datestr.length());
		try
		{
			final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			// With lenient parsing, out-of-range fields roll over; month 13 becomes January of the
			// following year.
			dateFormat.setLenient(true);
			return dateFormat.parse(datestr);
		}
		catch (final ParseException e)
		{
			// A parse failure is rethrown unchecked, not returned as null. An empty datestr, as
			// judged by Strings.isEmpty, returns null above.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 在指定的日历字段上加减
	 */

	public static Date addDate(Date date, int field, int valu)
	{
		// A null date is returned as null instead of failing.
		if (date != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(field, valu);
			date = calendar.getTime();
		}
		return date;
	}

	public static void main(String[] args)
	{
		// Prints yesterday's date as yyyyMMdd.
		Date date = addDate(new Date(), Calendar.DATE, -1);
		System.out.println(getDateFormat(date));
	}

	public static Date addDate(String datestr, int field, int valu) throws ParseException
	{
		// Parse failures surface as the IllegalArgumentException from getDate.
		return addDate(getDate(datestr, DATE_YEARMONTHDAY), field, valu);
	}

	public static long getMinusTimes(String firstDate, String subDate)
	{
		long result = 0;
		try
		{
			// Each string is parsed with DB_DATE_FORMAT cut to its own length. An empty input
			// yields null, and the resulting NullPointerException is caught, so the result stays
			// 0.
			Date first = getDate(firstDate, DB_DATE_FORMAT);
			Date sub = getDate(subDate, DB_DATE_FORMAT);
			// Math.abs makes the argument order irrelevant. The long division drops any fractional
			// second, so 90,500 ms gives 90.
			result = (long) ((Math.abs(first.getTime() - sub.getTime())) / 1000 + 0.5);// 相隔时间秒数

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 返回两个日期相隔的时间,并包含时间单位
	 * 
	 * @param firstDate
	 * @param subDate
	 * @return
	 */

	public static String getMinusTimesIncludeUnit(String firstDate, String subDate)
	{
		// Splits the seconds greedily into day, hour, minute and second units, skipping any unit
		// that is zero. For example, 90061 = 86400 + 3600 + 60 + 1 gives 1 of each unit, and a
		// zero gap gives "".
		long times = getMinusTimes(firstDate, subDate);
		StringBuffer timesStr = new StringBuffer("");
		if (times >= 86400)
		{
			int days = (int) (times / 86400);// 天
			times = times % 86400;
			timesStr.append(days + "天");
		}
		if (times >= 3600)
		{
			int hours = (int) (times / 3600);// 小时
			times = times % 3600;
			timesStr.append(hours + "小时");
		}
		if (times >= 60)
		{
			int minutes = (int) (times / 60);// 分钟
			times = times % 60;
			timesStr.append(minutes + "分钟");
		}
		if (times > 0)
		{
			timesStr.append(times + "秒");
		}
		return timesStr.toString();
	}

	/**
	 * 计算相隔的年月
	 * 
	 * @param firstDate
	 *            要是yyyy/MM格式
	 * @param subDate
	 *            要是yyyy/MM格式
	 * @return
	 */
	public static String getYearAndMonth(String firstDate, String subDate)
	{
		String reStr = "";
		try
		{

			// Joins the "/"-separated year and month with day 01 and midnight to make 14 digits
			// for getMinusTimes. Input without "/" throws ArrayIndexOutOfBoundsException, which is
			// caught and leaves "".
			String first = firstDate.split("/")[0] + firstDate.split("/")[1] + "01000000";
			String sub = subDate.split("/")[0] + subDate.split("/")[1] + "01000000";
			long day = getMinusTimes(first, sub);
			// Years are counted as 365-day blocks and months as 30-day blocks of the remainder. A
			// 426-day span gives 1 year and 2 months, and a remainder under 30 days adds no month.
			long year = day / (60 * 60 * 24 * 365);
			long mouth = (day % (60 * 60 * 24 * 365)) / (60 * 60 * 24 * 30);

			if (year > 0)
			{
				reStr += year + "年";
			}
			if (mouth > 0)
			{
				reStr += mouth + "月";
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return reStr;
	}
}
