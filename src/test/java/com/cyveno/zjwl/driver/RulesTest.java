/*
 * Plain JUnit checks, with no Android runtime, of the app's shared rules. FinanceHelper is checked
 * for its mobile-number test and its cent/yuan price conversions. DateUtil is checked for parsing,
 * formatting and date arithmetic, and JudgeDate for strict date validation.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.DateUtil.DateStyle;
import com.cyveno.zjwl.driver.util.FinanceHelper;
import com.cyveno.zjwl.driver.util.JudgeDate;

import org.junit.Test;

/** The phone, price and date rules the screens rest on. */
public class RulesTest {

	@Test
	public void phoneAndPriceRules() {
		// Only an 11-digit number starting with 1 passes. A second digit of 0, a first digit other
		// than 1, ten or twelve digits, a letter or null all fail.
		assertTrue(FinanceHelper.isMobileNO("13800138001"));
		assertFalse(FinanceHelper.isMobileNO("10800138001"));
		assertFalse(FinanceHelper.isMobileNO("23800138001"));
		assertFalse(FinanceHelper.isMobileNO("1380013800"));
		assertFalse(FinanceHelper.isMobileNO("138001380011"));
		assertFalse(FinanceHelper.isMobileNO("1380013800a"));
		assertFalse(FinanceHelper.isMobileNO(null));
		// 分转元两位小数，元转分取整（四舍五入）
		assertEquals("123.45", FinanceHelper.formatPrice(12345));
		assertEquals("0.05", FinanceHelper.formatPrice(5));
		assertEquals("1000.00", FinanceHelper.formatPrice(100000));
		assertEquals("150", FinanceHelper.parsePrice(1.5));
		// 0.29 times 100 is 28.999999999999996 in double arithmetic, so this yields 29 only if the
		// conversion rounds rather than truncates.
		assertEquals("29", FinanceHelper.parsePrice(0.29));
	}

	@Test
	public void dateUtilParsesAndFormats() {
		assertEquals("08:30:45", DateUtil.getTime("2015-03-17 08:30:45"));
		assertEquals("03月17日 08:30", DateUtil.StringToString("2015-03-17 08:30", DateStyle.MM_DD_HH_MM_CN));
		// A string without the time part does not match the pattern and yields null, not a partial
		// result.
		assertNull(DateUtil.StringToString("2015-03-17", DateStyle.MM_DD_HH_MM_CN));
		// Adding one second at 23:59:59 carries over into the next day's date.
		assertEquals("2015-03-18 00:00:00", DateUtil.addSecond("2015-03-17 23:59:59", 1));
		assertEquals("13:00:00", DateUtil.getTime(DateUtil.addSecond("2015-03-17 12:59:59", 1)));
		assertEquals(18, DateUtil.getHour("2015-03-17 18:05:00"));
		assertEquals(5, DateUtil.getMinute("2015-03-17 18:05:00"));
		// 2016 is a leap year, so the day after 28 February is 29 February, not 1 March.
		assertEquals("2016-02-29", DateUtil.DateToString(DateUtil.addDay(DateUtil.StringToDate("2016-02-28 23:00"), 1), DateStyle.YYYY_MM_DD));
	}

	@Test
	public void judgeDateChecksStrictly() {
		assertTrue(JudgeDate.isDate("2016-02-29", "yyyy-MM-dd"));
		// 29 February in a non-leap year is rejected, and so is month 13, so the check does not
		// let invalid dates roll over.
		assertFalse(JudgeDate.isDate("2015-02-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2015-13-01", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate(null, "yyyy-MM-dd"));
		assertEquals("03月17日 08:30", JudgeDate.formatDate("2015-03-17 08:30:00", "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
	}
}
