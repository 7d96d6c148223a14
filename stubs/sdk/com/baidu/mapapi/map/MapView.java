// Stand-in for the Baidu map SDK's map view: a plain FrameLayout with no tiles. What its BaiduMap shows are its
// children: each marker is an ImageView whose tag is the marker's LatLng, and the info window is the app's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/**
	 * Empty, unlike the real MapView, which pauses and resumes map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
