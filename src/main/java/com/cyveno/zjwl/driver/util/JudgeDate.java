/*
 * Static date helpers built on SimpleDateFormat: a strict check that a string parses under a
 * pattern, formatting a Date, and reparsing a string from one pattern into another. A new
 * formatter is created on every call.
 */
package com.cyveno.zjwl.driver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JudgeDate {
	//判断字符串是否符合给定的日期格式
	public static boolean isDate(String str_input,String rDateFormat) {  
	      boolean result = false;  
	      if (!isNull(str_input)) {  
	            SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);  
	            // Non-lenient, so an out-of-range field such as month 13 fails instead of rolling
	            // over into the next year.
	            formatter.setLenient(false); 
	            try {  
	                // A parse error or an invalid pattern is caught and leaves the result false.
	                // parse reads from the start of the string and may ignore trailing text.
	                formatter.format(formatter.parse(str_input));
	                result = true;
	            } catch (Exception e) {}  
	      }  
	      return result;  
	}
	public static String formatDate(Date date,String rDateFormat){
		  SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);  
		  return formatter.format(date);
	}
	/*
	 * 日期格式转换
	 * 按rDateFormat1解析，按rDateFormat2输出
	 */
	  
	public static String formatDate(String date,String rDateFormat1,String rDateFormat2){
		  SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat1);  
		  SimpleDateFormat formatter2 = new SimpleDateFormat(rDateFormat2); 
		  Date date2 = null;
		  try {
			  // On a ParseException date2 stays null, so format below throws NullPointerException
			  // to the caller.
			  date2 = formatter.parse(date);
		 } catch (ParseException e) {
			 e.printStackTrace();
		 }
		return formatter2.format(date2);
	}
	
	
	/**
	 * Only null counts; an empty string returns false.
	 */
	public static boolean isNull(String str) {
	      if (str == null) return true;
	      else return false;
	}
}
