// Stand-in for the Baidu map SDK's geocoder: every address lies at the device point setting
// (SDKInitializer.settingPoint, property projectcloud.location). The answer is posted to the listener on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, SDKInitializer.settingPoint());
		final OnGetGeoCoderResultListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onGetGeoCodeResult(result));
		}
		return true;
	}
}
