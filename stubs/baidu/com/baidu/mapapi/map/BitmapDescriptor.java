/*
 * Stand-in for the Baidu map SDK (not the vendor's code): a marker icon, by resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
