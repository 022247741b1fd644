/*
 * Stand-in for the Baidu map SDK (not the vendor's code): what BaiduMap.addOverlay takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newMarker();
}
