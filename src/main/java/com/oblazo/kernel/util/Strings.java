package com.oblazo.kernel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Strings {

	private Strings() {
	}

	/**
	 * null 或长度为 0 时为空；空白字符不算空 (需要时调用方先 trim)。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * 用字符 c 把 str 补足到 length 位，right 为 true 时补在右边，否则补在左边。
	 * 已不短于 length 的字符串原样返回。
	 */
	public static String pad(String str, int length, char c, boolean right) {
		if (str == null) {
			str = "";
		}
		if (str.length() >= length) {
			return str;
		}
		StringBuilder sb = new StringBuilder(length);
		if (right) {
			sb.append(str);
		}
		for (int i = str.length(); i < length; i++) {
			sb.append(c);
		}
		if (!right) {
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * 按 UTF-8 解码 URL 编码的文字 (%XX)；未编码的文字原样返回，null 返回 null。
	 */
	public static String DecodeUTF8(String str) {
		if (str == null) {
			return null;
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		} catch (IllegalArgumentException e) {
			// 含有不成对的 % 时不是编码过的文字
			return str;
		}
	}
}
