/*
 * Holds one campus building; its name is URL-decoded on each read, while latitude and longitude
 * stay as text for the caller to parse.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 校园建筑。名称在读取时解码，经纬度原样返回。
 */
public class BuildListModel {

	private String university_building_name = "";
	/**
	 * Kept as a string, e.g. "31.2"; any conversion to a number happens in the caller.
	 */
	private String latitude = "";
	private String longitude = "";

	public String getUniversity_building_name() {
		return URLDecoder.decode(university_building_name);
	}

	public void setUniversity_building_name(String university_building_name) {
		this.university_building_name = university_building_name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
