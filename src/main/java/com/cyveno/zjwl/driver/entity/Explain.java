/*
 * Holds a base URL and a content string, both empty by default.
 */
package com.cyveno.zjwl.driver.entity;

public class Explain {
	public String baseUrl = "";
	public String content = "";
}
