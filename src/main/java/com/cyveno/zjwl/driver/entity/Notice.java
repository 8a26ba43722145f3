/*
 * Holds one notice; equality and hash use msg_id alone, so two notices with the same msg_id match
 * in sets and list lookups even if unread or other fields differ.
 */
package com.cyveno.zjwl.driver.entity;

public class Notice {
	public String msg_id = "";
	public String subject = "";
	public String message = "";
	public String date = "";
	public String unread = "";
	public int rows_count = 0;

	@Override
	public boolean equals(Object o) {
		return o instanceof Notice && msg_id.equals(((Notice) o).msg_id);
	}

	@Override
	public int hashCode() {
		return msg_id.hashCode();
	}
}
