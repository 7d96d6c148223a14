// Stand-in for the Baidu map SDK's geocoder: an address lies at the point of its city, as the reference city
// list of the server stand-in's data (stubs/server/data.json, or the file that property stubserver.data names)
// gives it ("lat", "lng"); a city that the list lacks is not found. The answer is posted to the listener on
// the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GeoCoder {
	private static Map<String, LatLng> cities;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean geocode(GeoCodeOption option) {
		LatLng point = cities().get(option.city);
		final GeoCodeResult result = new GeoCodeResult(
				point == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, point);
		final OnGetGeoCoderResultListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onGetGeoCodeResult(result));
		}
		return true;
	}

	/** City name → its point, read once from the reference data's provinces. */
	private static synchronized Map<String, LatLng> cities() {
		if (cities == null) {
			String path = System.getProperty("stubserver.data", "stubs/server/data.json");
			Map<String, LatLng> map = new HashMap<>();
			try {
				JSONArray provinces = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
						StandardCharsets.UTF_8)).getJSONArray("provinces");
				for (int i = 0; i < provinces.length(); i++) {
					JSONArray list = provinces.getJSONObject(i).getJSONArray("cities");
					for (int j = 0; j < list.length(); j++) {
						JSONObject c = list.getJSONObject(j);
						map.put(c.getString("name"), new LatLng(c.getDouble("lat"), c.getDouble("lng")));
					}
				}
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("can't read the city list of " + path, e);
			}
			cities = map;
		}
		return cities;
	}
}
