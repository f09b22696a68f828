/*
 * Unit tests for PushUtils' number formatting and chat time labels, run on the plain JVM; at()
 * builds times in the default zone, the same zone as now.
 */
package com.oblazo.xgll.message.view;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class PushUtilsTest {

	@Test
	public void pricesShowTwoDecimalsRoundedHalfUp() {
		assertEquals("12.50", PushUtils.formatNum("12.5", 2));
		assertEquals("0.00", PushUtils.formatNum("0", 2));
		// Half-up rounding turns the string 3.345 into 3.35, and the double overload turns 30.555
		// into 30.56 with zero tolerance.
		assertEquals("3.35", PushUtils.formatNum("3.345", 2));
		assertEquals(30.56, PushUtils.formatNum(30.555, 2), 0);
	}

	@Test
	public void chatTimeNamesTodayYesterdayAndOlderDays() {
		// now is 09:30 on a fixed day; the same day gives 今天, one and two days earlier give 昨天 and
		// 前天, older days in the same year give month-day, and another year gives the full date.
		long now = at(2016, Calendar.MARCH, 10, 9, 30);
		assertEquals("今天 08:05", PushUtils.getChatTime(at(2016, Calendar.MARCH, 10, 8, 5), now));
		assertEquals("昨天 23:59", PushUtils.getChatTime(at(2016, Calendar.MARCH, 9, 23, 59), now));
		assertEquals("前天 00:00", PushUtils.getChatTime(at(2016, Calendar.MARCH, 8, 0, 0), now));
		assertEquals("03-07 12:00", PushUtils.getChatTime(at(2016, Calendar.MARCH, 7, 12, 0), now));
		assertEquals("2015-12-31 18:20", PushUtils.getChatTime(at(2015, Calendar.DECEMBER, 31, 18, 20), now));
		// The literal string "null" gives an empty label.
		assertEquals("", PushUtils.getChatTime("null"));
	}

	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear resets the seconds and milliseconds, so the times compare exactly.
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}
}
