/*
 * Holds master_phone and three appraise strings, each empty by default.
 */
package com.cyveno.zjwl.driver.entity;

public class Judge {
	public String master_phone = "";
	public String appraise_b_n = "";
	public String appraise_b_d = "";
	public String appraise_ex_b = "";
}
