/*
 * Stand-in for the Baidu search SDK (not the vendor's code): a start or end of a route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	private LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	LatLng getLocation() {
		return location;
	}
}
