/*
 * Stand-in for the Baidu map demo's overlay helper (not the vendor's code): adds a group of overlays
 * to a BaiduMap and centres the map on them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private BaiduMap mBaiduMap;
	private List<Marker> overlays = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			overlays.add(mBaiduMap.addOverlay(option));
		}
	}

	public void zoomToSpan() {
		double la = 0;
		double lo = 0;
		for (Marker marker : overlays) {
			la += marker.getPosition().latitude;
			lo += marker.getPosition().longitude;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(la / overlays.size(), lo / overlays.size())));
	}
}
