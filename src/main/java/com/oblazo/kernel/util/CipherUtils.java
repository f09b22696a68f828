/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.oblazo.kernel.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private CipherUtils() {
	}

	/**
	 * 字符串 (UTF-8) 的 MD5，32 位小写十六进制
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The 0x0f mask cancels sign extension: byte 0xA5 shifts to -6 and masks to 10,
				// giving 'a', then its low nibble gives '5'.
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
