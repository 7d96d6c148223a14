// Stand-in for the Baidu map SDK's reverse geocode answer (the app only implements its listener method).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
