/*
 * Stand-in for the Baidu location SDK (not the vendor's code): the options that the app sets.
 * LocationClient keeps them; the stand-in fix does not depend on them.
 */
package com.baidu.location;

public class LocationClientOption {
	private LocationMode locationMode;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;
	private boolean openGps;

	public enum LocationMode {
		Battery_Saving
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}
}
