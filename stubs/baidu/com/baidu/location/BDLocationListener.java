/*
 * Stand-in for the Baidu location SDK (not the vendor's code): the listener that LocationClient
 * hands its fixes to, with the methods that the app's listeners declare.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
