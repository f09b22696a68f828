/*
 * Checks that Lunar renders a Gregorian date as a lunar date string: the stem-branch year, the
 * month with its leap marker, and the day. The cases cover the 2024 new-year boundary, the 2023
 * leap second month, and a time late in the evening.
 */
package com.oblazo.kernel.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarTest {

	private static String lunar(int year, int month, int day) {
		// GregorianCalendar months are zero-based, so month - 1 lets the tests pass calendar
		// months; lunar(2024, 2, 10) means 10 February.
		return new Lunar(new GregorianCalendar(year, month - 1, day)).toString();
	}

	@Test
	public void springFestival2024() {
		assertEquals("甲辰年正月初一", lunar(2024, 2, 10));
		assertEquals("癸卯年腊月三十", lunar(2024, 2, 9));
	}

	@Test
	public void leapMonth() {
		// 2023 年闰二月
		assertEquals("癸卯年二月三十", lunar(2023, 3, 21));
		assertEquals("癸卯年闰二月初一", lunar(2023, 3, 22));
		assertEquals("癸卯年三月初一", lunar(2023, 4, 20));
	}

	@Test
	public void timeOfDayDoesNotMatter() {
		Calendar late = new GregorianCalendar(2024, Calendar.SEPTEMBER, 17, 23, 59);
		assertEquals("甲辰年八月十五", new Lunar(late).toString());
	}
}
