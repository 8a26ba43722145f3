/*
 * Holds one vehicle type's size, photo, load, description and pricing values, all as strings that
 * default to empty.
 */
package com.cyveno.zjwl.driver.entity;

public class CarType {
	public String id = "";
	public String car_length = "";
	public String car_width = "";
	public String car_high = "";
	public String car_phote = "";
	public String load_weight = "";
	public String descrip = "";
	public String starting_km = "";
	public String starting_price = "";
	public String per_km_price = "";
}
