// Stand-in for the Baidu map SDK's initialiser. It also holds what the location stand-in uses: the device point
// setting and the one rule that names a point's place.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class SDKInitializer {
	/** System property "lat,lng" giving the device's point; unset or unreadable means the default point. */
	public static final String LOCATION_PROPERTY = "projectcloud.location";
	public static final LatLng DEFAULT_POINT = new LatLng(30.5728, 104.0668);

	// province, city, landmark, latitude, longitude
	private static final Object[][] PLACES = {
		{"四川省", "成都市", "天府广场", 30.5728, 104.0668},
		{"重庆市", "重庆市", "解放碑", 29.5576, 106.5771},
		{"北京市", "北京市", "天安门", 39.9087, 116.3975},
		{"上海市", "上海市", "人民广场", 31.2304, 121.4737},
		{"广东省", "广州市", "海珠广场", 23.1181, 113.2652},
	};

	/**
	 * This does nothing, unlike the real SDK, whose initialize must run before any map view is
	 * built.
	 */
	public static void initialize(Context context) {
	}

	public static LatLng settingPoint() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",");
			try {
				if (parts.length == 2) {
					return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
				}
			} catch (NumberFormatException e) {
				// falls back to the default point
			}
		}
		return DEFAULT_POINT;
	}

	/**
	 * {city, address} of a point: the nearest city of a small table; the address names that city's landmark
	 * when the point lies within 3 km of it, else the point's coordinates.
	 */
	public static String[] placeOf(double lat, double lng) {
		LatLng p = new LatLng(lat, lng);
		Object[] best = PLACES[0];
		double bestDistance = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double d = DistanceUtil.getDistance(p, new LatLng((Double) place[3], (Double) place[4]));
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		String region = best[0].equals(best[1]) ? (String) best[1] : best[0] + (String) best[1];
		String spot = bestDistance <= 3000 ? (String) best[2]
				: String.format(Locale.ROOT, "(%.5f,%.5f)", lat, lng);
		return new String[] {(String) best[1], "中国" + region + spot + "附近"};
	}
}
