/*
 * Converts emoji in text to plain-text tokens of the form [e]hex code point[/e] and back.
 * parseEmoji walks the string by code point, encoding those in fixed emoji ranges and copying the
 * rest. parseUnicode finds each token with a regular expression and swaps in the character. One
 * shared instance is created lazily and holds no state.
 */
package com.oblazo.xgll.common.emoji;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情与文本互转：提交到服务端前把表情字符转成 [e]码点[/e] 的文本（服务端只存普通字符），
 * 显示时（EmojiconTextView）再转回表情字符
 */
public class EmojiParser {

	private static final String PREFIX = "[e]";
	private static final String SUFFIX = "[/e]";
	/**
	 * One to six hex digits cap the parsed value at 0xFFFFFF, so parseInt never overflows.
	 */
	private static final Pattern CODE = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	private static EmojiParser mParser;

	private EmojiParser() {
	}

	public static EmojiParser getInstance(Context context) {
		if (mParser == null) {
			mParser = new EmojiParser();
		}
		return mParser;
	}

	/**
	 * 表情转 unicode 文本：每个表情字符变成 [e]十六进制码点[/e]，其余字符不变
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			// codePointAt reads a surrogate pair as one code point, and charCount then advances by
			// 2; e.g. U+1F600 becomes "[e]1f600[/e]".
			int cp = text.codePointAt(i);
			if (isEmoji(cp)) {
				sb.append(PREFIX).append(Integer.toHexString(cp)).append(SUFFIX);
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * unicode 文本转表情：[e]码点[/e] 转回表情字符
	 */
	public String parseUnicode(String text) {
		if (text == null || text.indexOf(PREFIX) < 0) {
			return text;
		}
		Matcher m = CODE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			// Values above the Unicode maximum, such as ffffff, keep the original token text.
			String emoji = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
			// quoteReplacement stops a $ or \ in the replacement from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(emoji));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF)	// 表情、符号、旗帜
				|| (cp >= 0x2600 && cp <= 0x27BF)	// 杂项符号、装饰符号
				|| cp == 0xFE0F || cp == 0x200D;	// 变体选择符、零宽连接符
	}
}
