/*
 * Formats a double with exactly two decimals; because valueOf uses the shortest decimal text,
 * 2.675 becomes "2.68" and 3 becomes "3.00".
 */
package com.cyveno.zjwl.driver.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {
	// 保留两位小数，四舍五入
	public static String toTwoDecimals(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
