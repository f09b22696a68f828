/*
 * Pins the string helpers: two different emptiness rules (Strings vs StringUtils), mainland mobile
 * number checks, side-selectable padding, percent-decoding that leaves already-decoded text alone,
 * and lowercase hex MD5.
 */
package com.oblazo.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringRulesTest {

	@Test
	public void stringsEmptyMeansNullOrNoCharacters() {
		assertTrue(Strings.isEmpty(null));
		assertTrue(Strings.isEmpty(""));
		// 只含空白不算空，调用方需要时先 trim
		assertFalse(Strings.isEmpty(" "));
		assertTrue(Strings.isNotEmpty("a"));
	}

	@Test
	public void stringUtilsEmptyIncludesBlank() {
		assertTrue(StringUtils.isEmpty(null));
		// Unlike Strings.isEmpty, StringUtils.isEmpty counts whitespace-only input, tabs and line
		// breaks included, as empty, but keeps text with surrounding spaces.
		assertTrue(StringUtils.isEmpty(" \t\r\n"));
		assertFalse(StringUtils.isEmpty(" 北京 "));
	}

	@Test
	public void phoneNumbers() {
		assertTrue(StringUtils.isPhone("13800138000"));
		assertTrue(StringUtils.isPhone("19912345678"));
		// Only the length and the second digit differ between accepted and rejected numbers here:
		// exactly 11 digits starting 13 or 19 pass, a 12 prefix, 10 or 12 digits, a +86 prefix and
		// null all fail.
		assertFalse(StringUtils.isPhone("12800138000"));
		assertFalse(StringUtils.isPhone("1380013800"));
		assertFalse(StringUtils.isPhone("138001380001"));
		assertFalse(StringUtils.isPhone("+8613800138000"));
		assertFalse(StringUtils.isPhone(null));
	}

	@Test
	public void padFillsToLengthOnTheChosenSide() {
		// Timer.toStoreStr14 补足 14 位
		assertEquals("20240210999999", Strings.pad("20240210", 14, '9', true));
		assertEquals("0007", Strings.pad("7", 4, '0', false));
		// Padding never truncates: a 5-character input with target length 3 is returned as is.
		// With true the fill goes on the right ("20240210" plus six '9's), with false on the left
		// ("7" to "0007").
		assertEquals("12345", Strings.pad("12345", 3, '0', true));
	}

	@Test
	public void decodeUtf8() {
		assertEquals("北京", Strings.DecodeUTF8("%E5%8C%97%E4%BA%AC"));
		assertEquals("北京", Strings.DecodeUTF8("北京"));
	}

	@Test
	public void md5IsLowercaseHex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", CipherUtils.md5("123456"));
	}
}
