/*
 * Leaf record of the province, city and district tree: a district's ids and name, filled through
 * setters, with only the name readable back.
 */
package com.cyveno.zjwl.driver.view.wheelwidget.datas;

public class DistrictModel {
	private String id;
	private String cid;
	private String name;
	private String district_id;

	public void setId(String id) {
		this.id = id;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}
}
