/*
 * Sets up the map SDK and the sharing library once per process, then creates a location client
 * whose listener records each fix. The latest latitude and longitude go both into static fields
 * and into the user preferences, so other code can read them after a restart. The client is only
 * created and given its listener here.
 */
package com.albetia.school;

import android.app.Application;

import com.baidu.frontia.Frontia;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.school.common.UserInfoUtils;

/**
 * 程序入口：初始化百度地图、分享，并持有定位客户端
 */
public class DemoApplication extends Application {

	public LocationClient mLocationClient;
	/**
	 * Shared by the whole process; they stay 0 until the first non-null fix arrives.
	 */
	public static double la, lo;// 最近一次定位的纬度、经度

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		Frontia.init(getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 定位结果：保存经纬度
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result leaves the previously stored coordinates unchanged.
			if (location == null) {
				return;
			}
			la = location.getLatitude();
			lo = location.getLongitude();
			// Stored as text, e.g. 31.2 becomes "31.2".
			UserInfoUtils.saveAllUserInfo(getApplicationContext(), UserInfoUtils.LA, la + "");
			UserInfoUtils.saveAllUserInfo(getApplicationContext(), UserInfoUtils.LO, lo + "");
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
