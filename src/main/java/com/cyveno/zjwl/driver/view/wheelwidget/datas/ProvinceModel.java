/*
 * Top record of the tree: a province's ids and name plus its CityModel list, each city holding its
 * own districts. pro_id has a setter but no getter.
 */
package com.cyveno.zjwl.driver.view.wheelwidget.datas;

import java.util.List;

public class ProvinceModel {
	private String id;
	private String name;
	private String pro_id;
	private List<CityModel> cityList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
