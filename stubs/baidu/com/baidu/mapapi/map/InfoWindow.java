/*
 * Stand-in for the Baidu map SDK (not the vendor's code): a view shown over the map at a point.
 * Its click listener is fired only through performClick (by the app or by tests).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private View view;
	private LatLng position;
	private OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}

	public void performClick() {
		listener.onInfoWindowClick();
	}
}
