// Stand-in for the Baidu location SDK's LocationClient: one fix per start/requestLocation, on the main thread, from system properties stub.location.latitude / stub.location.longitude.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Options are ignored here, whereas Baidu's client applies them, such as GPS use and scan
	 * interval.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				double lat = Double.parseDouble(System.getProperty("stub.location.latitude", "31.2304"));
				double lng = Double.parseDouble(System.getProperty("stub.location.longitude", "121.4737"));
				BDLocation location = new BDLocation(lat, lng, "纬度" + lat + ",经度" + lng + "附近");
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
