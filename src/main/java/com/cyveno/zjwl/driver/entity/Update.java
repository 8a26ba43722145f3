/*
 * Version info for an update; UpdateManager treats isforced_updating equal to "1" as forced.
 */
package com.cyveno.zjwl.driver.entity;

public class Update {
	public String version = "";
	public String isforced_updating = "";
	public String download_url = "";
	public String update_content = "";
}
