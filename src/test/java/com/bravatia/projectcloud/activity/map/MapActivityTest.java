/*
 * Checks the map screen opened from the home page menu. The user's own site and a site he has
 * joined get one marker each, and a site he has no part in gets none. Markers are found as MapView
 * children tagged with a LatLng, and their latitudes are matched against the two cities' points.
 * Each of the five controls is then tapped and must raise one toast.
 */
package com.bravatia.projectcloud.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.home.HomePageActivity;
import com.bravatia.projectcloud.activity.loan.LoanTest;
import com.bravatia.projectcloud.activity.projectservice.ProjectServiceTest;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

public class MapActivityTest extends AppTestBase {

	/**
	 * Markers are told apart from the map's other child views by a LatLng tag, so only those
	 * children are counted. The result is 0 until the markers are drawn.
	 */
	private static int markers(MapView map) {
		int n = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof LatLng) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void mapShowsAMarkerForEachOfMySites() {
		HomePageActivity home = LoanTest.login("地图用户己");
		String uid = Utils.getUser(home).getId();
		Store.Site own = server.store().addSite(uid, "新街口广场");
		own.cityid = "201";
		own.address = "中山路18号";
		Store.Site joined = server.store().addSite("1", "西湖改造");
		joined.cityid = "301";
		joined.address = "湖滨路2号";
		// Membership is kept in the site's members map, keyed by user id. Without this entry the
		// second site would not belong to him, and only one marker would appear.
		joined.members.put(uid, "2");
		// This third site is owned by user "1" and has no member entry for this user, so the count
		// of exactly two shows it is left off.
		server.store().addSite("1", "别人的工地");

		MapActivity map = ProjectServiceTest.fromMenu(home, 7);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// Markers arrive after asynchronous loading, so the test polls until two exist rather than
		// checking once.
		await(() -> markers(view) == 2);
		// My position, with the location stand-in's address, in the info window.
		View tips = view.findViewById(R.id.location_tips);
		assertTrue(((TextView) tips).getText().toString().startsWith("我的位置\n"));
		// Each site at the point of its city (data.json's city list): 南京市 and 杭州市.
		Set<Double> latitudes = new HashSet<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() instanceof LatLng) {
				latitudes.add(((LatLng) view.getChildAt(i).getTag()).latitude);
			}
		}
		assertEquals(new HashSet<>(Arrays.asList(32.0603, 30.2741)), latitudes);
		// Each control (查看, 发布, 土建, 装修, 竣工) shows the hint toast.
		int shown = ShadowToast.shownToastCount();
		for (int id : new int[] { R.id.imageView1, R.id.imageView2, R.id.tv_tujian, R.id.tv_zhuangxiu, R.id.tv_jungong }) {
			click(map, id);
		}
		// The count is compared with the one taken before the clicks, so toasts shown earlier,
		// such as during login, don't disturb the total.
		assertEquals(shown + 5, ShadowToast.shownToastCount());
	}
}
