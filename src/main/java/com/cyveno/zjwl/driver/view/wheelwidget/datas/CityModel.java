/*
 * Mutable holder for one city record: string ids, a name and the list of DistrictModel entries
 * under it. Getters exist only for id, name and the district list.
 */
package com.cyveno.zjwl.driver.view.wheelwidget.datas;

import java.util.List;

public class CityModel {
	private String id;
	private String pid;
	private String name;
	private String city_id;
	private List<DistrictModel> districtList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	/**
	 * Keeps the list reference it is given, so later changes to that list show through
	 * getDistrictList.
	 */
	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
