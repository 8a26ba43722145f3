/*
 * Holds one driver's profile, car, status, balance and rating values as strings that default to
 * empty; being Serializable with a fixed serialVersionUID, an instance can be passed whole in an
 * Intent or Bundle.
 */
package com.cyveno.zjwl.driver.entity;

import java.io.Serializable;

public class Driver implements Serializable {
	private static final long serialVersionUID = 1L;
	public String driver_name = "";
	public String mobile = "";
	public String photo_pic = "";
	public String car_type = "";
	public String car_number = "";
	public String driver_status = "";
	public String money = "";
	public String point = "";
	public String total_appraise = "";
	public String a_score = "";
	public String b_score = "";
	public String c_score = "";
	public String a_rate = "";
	public String b_rate = "";
	public String c_rate = "";
}
