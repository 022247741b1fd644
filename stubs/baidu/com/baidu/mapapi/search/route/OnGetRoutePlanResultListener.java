/*
 * Stand-in for the Baidu search SDK (not the vendor's code): the listener of RoutePlanSearch, with
 * the methods that the app implements.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
