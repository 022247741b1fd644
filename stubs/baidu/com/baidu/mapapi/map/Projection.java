/*
 * Stand-in for the Baidu map SDK (not the vendor's code): turns points of the map into points of the
 * view and back, linearly around the map's centre (256 pixels per 360 degrees at zoom 0).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private MapStatus status;
	private int width;
	private int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = (int) Math.round(width / 2 + (latLng.longitude - status.target.longitude) * pixelsPerDegree());
		int y = (int) Math.round(height / 2 - (latLng.latitude - status.target.latitude) * pixelsPerDegree());
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double lo = status.target.longitude + (point.x - width / 2) / pixelsPerDegree();
		double la = status.target.latitude - (point.y - height / 2) / pixelsPerDegree();
		return new LatLng(la, lo);
	}
}
