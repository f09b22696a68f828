/*
 * Stateless static helpers: rounding numbers and numeric text for display, turning a millisecond
 * or yyyyMMddHHmmss time into chat-style text relative to the current day, and encoding a Bitmap
 * as a JPEG input stream. The two-argument getChatTime takes the current time as a parameter, so
 * its output depends only on its arguments and the default time zone.
 */
package com.oblazo.xgll.message.view;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 金额、时间的显示格式与头像上传流
 */
public class PushUtils {

	/**
	 * 保留 num 位小数（四舍五入），如 (12.345, 2) 得 12.35
	 */
	public static double formatNum(double value, int num) {
		// Going through Double.toString rounds the decimal that is printed: 2.675 stays "2.675"
		// and becomes 2.68, while new BigDecimal(2.675) would see 2.67499… and give 2.67. NaN or
		// infinity throws NumberFormatException.
		return new BigDecimal(Double.toString(value)).setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 数字文本保留 num 位小数（四舍五入，位数不足补 0），如 ("12.5", 2) 得 "12.50"；
	 * 不是数字时原样返回
	 */
	public static String formatNum(String value, int num) {
		if (value == null) {
			return null;
		}
		try {
			// toPlainString avoids exponent form: "1e3" with num 2 gives "1000.00". On failure the
			// original untrimmed text is returned.
			return new BigDecimal(value.trim()).setScale(num, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * 聊天式时间：今天为“今天 HH:mm”，昨天“昨天 HH:mm”，前天“前天 HH:mm”，
	 * 今年更早为“MM-dd HH:mm”，往年为“yyyy-MM-dd HH:mm”
	 * @param time 毫秒时间戳文本，或 14 位 yyyyMMddHHmmss 数字（动态、评论的时间）；不是数字时返回空串
	 */
	public static String getChatTime(String time) {
		long timestamp;
		try {
			// Every input must first parse as a long; null or non-digit text lands in the catch
			// and gives "".
			timestamp = Long.parseLong(time.trim());
			// Any 14-digit value is read as a date-time, not as milliseconds.
			if (time.trim().length() == 14) {
				timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time.trim()).getTime();
			}
		} catch (Exception e) {
			return "";
		}
		return getChatTime(timestamp, System.currentTimeMillis());
	}

	static String getChatTime(long timestamp, long now) {
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(timestamp);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		int thisYear = today.get(Calendar.YEAR);
		// Truncated to 00:00 of the current day; thisYear was read first but is unchanged by this.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		String hourMin = format("HH:mm", timestamp);
		long dayStart = today.getTimeInMillis();
		// Adding calendar days instead of 86 400 000 ms keeps the bounds at midnight even across a
		// daylight-saving shift.
		today.add(Calendar.DAY_OF_MONTH, 1);
		long dayEnd = today.getTimeInMillis();
		// Steps back to today's midnight so the next two subtractions land on yesterday's and the
		// day before's midnights.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (timestamp >= dayStart && timestamp < dayEnd) {
			return "今天 " + hourMin;
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (timestamp >= today.getTimeInMillis() && timestamp < dayStart) {
			return "昨天 " + hourMin;
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		// The upper bound is still dayStart, but yesterday has already returned, so in effect this
		// matches the day before yesterday. If now is 10:00, a time 40 hours earlier (18:00) gives
		// "前天 18:00".
		if (timestamp >= today.getTimeInMillis() && timestamp < dayStart) {
			return "前天 " + hourMin;
		}
		// Anything else, including times after today, uses the date form, with the year only when
		// it differs from the current year.
		if (target.get(Calendar.YEAR) == thisYear) {
			return format("MM-dd HH:mm", timestamp);
		}
		return format("yyyy-MM-dd HH:mm", timestamp);
	}

	private static String format(String pattern, long timestamp) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
	}

	/**
	 * 图片转成 JPEG 输入流（用于上传头像）
	 */
	public static InputStream getBpInput(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps full detail; the whole JPEG is held in memory before the stream is
		// returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
