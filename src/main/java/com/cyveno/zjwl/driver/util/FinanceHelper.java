/*
 * Static helpers that build DecimalFormat patterns for a given number of decimals, use them to
 * convert amounts between fen and yuan as strings, and check mobile numbers against a regex.
 */
package com.cyveno.zjwl.driver.util;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FinanceHelper {
	public static String getFormatPattern(int precision) {
		// For example, precision 2 gives "##0.00" and precision 0 gives "##0".
		String formatString = "##0";
		if (precision > 0) {
			formatString += ".";
		}
		for (int i = 0; i < precision; i++) {
			formatString += "0";
		}
		return formatString;
	}

	// 手机号码
	private final static String phoneReg = "^1[1-9][0-9]\\d{8}$";
	
	public static boolean isMobileNO(String mobiles) { 
        boolean flag = false; 
        try { 
            Pattern p = Pattern.compile(phoneReg); 
            Matcher m = p.matcher(mobiles); 
            flag = m.matches(); 
        } catch (Exception e) { 
            // A null argument makes matcher throw, and that lands here as false.
            flag = false; 
        } 
        return flag; 
    } 
	
	//分转元，格式化输出保留两位小数
	public static String formatPrice(double price){
		int rate = 100;
		DecimalFormat formater = new DecimalFormat(FinanceHelper.getFormatPattern(2));
		// For example, 12345 gives "123.45"; any extra decimals are rounded by DecimalFormat's
		// default HALF_EVEN mode.
		return formater.format(price/rate);
	}
	
	//元转分
	public static String parsePrice(double price){
		int rate = 100;
		DecimalFormat formater = new DecimalFormat(FinanceHelper.getFormatPattern(0));
		// For example, 1.5 gives "150"; the pattern has no decimals, so fractional fen are rounded
		// away.
		return formater.format(price*rate);
	}
}
