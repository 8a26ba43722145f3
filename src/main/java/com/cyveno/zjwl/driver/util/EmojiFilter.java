/*
 * Removes code points that fall in a fixed set of ranges treated as emoji and keeps all others in
 * their original order.
 */
package com.cyveno.zjwl.driver.util;

public class EmojiFilter {
	// 去掉表情符号，中文、英文、数字等照常保留
	public static String filterEmoji(String source) {
		StringBuilder buf = new StringBuilder(source.length());
		for (int i = 0; i < source.length();) {
			int codePoint = source.codePointAt(i);
			if (!isEmoji(codePoint)) {
				buf.appendCodePoint(codePoint);
			}
			// A character outside the Basic Multilingual Plane takes two chars, so i moves by 2
			// and never lands on a lone low surrogate.
			i += Character.charCount(codePoint);
		}
		return buf.toString();
	}

	private static boolean isEmoji(int c) {
		return (c >= 0x1F000 && c <= 0x1FAFF) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2300 && c <= 0x23FF)
				|| (c >= 0x2B00 && c <= 0x2BFF) || (c >= 0xFE00 && c <= 0xFE0F) || (c >= 0xE0000 && c <= 0xE007F)
				|| c == 0x200D || c == 0x20E3;
	}
}
