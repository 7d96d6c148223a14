// Stand-in for the Baidu location SDK's client, i.e. the device's position: the point comes from the system
// property projectcloud.location ("lat,lng", default 30.5728,104.0668 in Chengdu; see SDKInitializer). Each
// start() posts one fix to the registered listeners on the main thread (the scan span is not repeated); a
// stop() before it arrives drops it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		LatLng p = SDKInitializer.settingPoint();
		String[] place = option.needAddress ? SDKInitializer.placeOf(p.latitude, p.longitude) : new String[2];
		// Every fix reports 30 m accuracy, whereas the real SDK reports each fix's own accuracy.
		final BDLocation location = new BDLocation(p.latitude, p.longitude, 30f, place[0], place[1]);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (BDLocationListener listener : listeners) {
				if (started) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
