/*
 * One configuration entry: key, value and description, each empty by default.
 */
package com.cyveno.zjwl.driver.entity;

public class Values {
	public String conf_key = "";
	public String conf_val = "";
	public String conf_desc = "";
}
