/*
 * Stand-in for the Baidu map SDK (not the vendor's code): a marker that BaiduMap keeps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private String title;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, String title) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
