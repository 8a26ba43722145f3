/*
 * Carries a login result: success flag, error text, server time, session, account, balances, car,
 * driver and customer values, every one a string that defaults to empty, so an absent value reads
 * as "" rather than null.
 */
package com.cyveno.zjwl.driver.entity;

public class LoginReceive {
	public String isSucc = "";
	public String errorDesc = "";
	public String sysTime = "";
	public String emp_no = "";
	public String sessionId = "";
	public String avail_point = "";
	public String avail_balance = "";
	public String user_account = "";
	public String car_id = "";
	public String car_code = "";
	public String car_type_name = "";
	public String driver_id = "";
	public String driver_name = "";
	public String driver_mobile = "";
	public String a_rate = "";
	public String work_status = "";
	public String cust_level = "";
	public String cust_id = "";
	public String user_name = "";
	public String online_user = "";
}
