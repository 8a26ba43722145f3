/*
 * Cuts a string longer than l down to its first l-1 characters plus "...", so ("abcdef", 4) gives
 * "abc..."; a null s throws.
 */
package com.cyveno.zjwl.driver.util;

public class StringUtil {
	public static String subString(String s, int l) {
		if(s.length() > l){
			return s.substring(0, l -1) + "...";
		}
		return s;
	}
}
