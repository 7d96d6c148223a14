// Stand-in for the Baidu map SDK's map controller. Markers and the info window become children of the MapView,
// placed around the map centre by a Mercator projection of their points (256 px per tile at the zoom level).
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.Map;
import java.util.WeakHashMap;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final Map<View, LatLng> points = new WeakHashMap<>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;
	private LatLng center;
	private float zoom = 12f;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * This is stored only, and no location dot is drawn, unlike the real map, which shows the
	 * user's position.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		zoom = update.zoom;
		for (int i = 0; i < view.getChildCount(); i++) {
			place(view.getChildAt(i));
		}
	}

	public void addOverlay(OverlayOptions options) {
		// Only markers with a position appear. Other overlay kinds, which the real SDK draws, are
		// dropped without notice.
		if (!(options instanceof MarkerOptions) || ((MarkerOptions) options).position == null) {
			return;
		}
		MarkerOptions marker = (MarkerOptions) options;
		ImageView icon = new ImageView(view.getContext());
		if (marker.icon != null) {
			icon.setImageResource(marker.icon.resourceId);
		}
		icon.setContentDescription(marker.title);
		icon.setTag(marker.position);
		show(icon, marker.position);
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
		}
		infoWindow = window;
		show(window.view, window.position);
	}

	private void show(View child, LatLng point) {
		if (center == null) {
			center = point;
		}
		points.put(child, point);
		view.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(child);
	}

	private void place(View child) {
		LatLng point = points.get(child);
		if (point == null) {
			return;
		}
		double pxPerDegree = 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
		child.setTranslationX((float) ((point.longitude - center.longitude) * pxPerDegree));
		float y = (float) ((mercator(center.latitude) - mercator(point.latitude)) * pxPerDegree);
		if (infoWindow != null && child == infoWindow.view) {
			y -= infoWindow.yOffset;
		}
		child.setTranslationY(y);
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}
}
