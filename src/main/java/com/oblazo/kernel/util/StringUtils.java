/*
 * Checks strings for blankness and for an eleven-digit mobile number pattern.
 */
package com.oblazo.kernel.util;

import java.util.regex.Pattern;

public class StringUtils {

	// 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private StringUtils() {
	}

	/**
	 * null、空串或只含空白字符 (空格、制表、回车、换行) 时为空
	 */
	public static boolean isEmpty(String input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only these four characters count as blank; other whitespace, such as a non-breaking
			// space, makes the string non-empty.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否为合法的手机号 (11 位，不含空格、横线或 +86 前缀)
	 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
