/*
 * Stand-in for the Baidu location SDK (not the vendor's code). There is no device: on start() the
 * client hands each registered listener one fix, on the main looper unless stop() came first, taken from
 * the system properties baidu.location.latitude and baidu.location.longitude when both are set, and none
 * otherwise.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private LocationClientOption option;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String la = System.getProperty("baidu.location.latitude");
		String lo = System.getProperty("baidu.location.longitude");
		if (la == null || lo == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(la), Double.parseDouble(lo), 0f);
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
