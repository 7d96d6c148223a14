package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class ShowPeopleActivityTest extends SiteTests {

	@Test
	public void onlyPeopleSeenWithinTenKilometresOfTheSiteAreListed() throws Exception {
		Store.User company = newUser("1", "同创建设"), owner = newUser("3", "朱业主"), team = newUser("5", "许班组");
		Store.Site site = newSite(company, "天府工地", owner, team);
		// The geocoder stand-in puts an address at its city's point: 南京市 32.0603,118.7969.
		post("/App/recordCoord", "uid", team.id, "lat", "32.0650", "lon", "118.8000");
		// The owner point sits near the Chengdu entry of the place table, over a thousand
		// kilometres from the city point, so the owner must be left out.
		post("/App/recordCoord", "uid", owner.id, "lat", "30.5800", "lon", "104.0700");
		signIn(company, null);
		RuntimeEnvironment.getApplication().getSharedPreferences("project", Context.MODE_PRIVATE).edit()
				.putString("ProjectID", site.id).putString("ProjectCity", "南京市").putString("ProjectAddress", site.address).commit();
		ShowPeopleActivity a = start(new Intent("com.jskj.projectcloud.showPeopleActivity"));
		assertEquals("谁在工地", text(a, R.id.site_list_title));
		ListView lv = a.findViewById(R.id.mylistview);
		// The list adapter appears only after asynchronous steps, such as the geocode answer
		// posted to the main looper, so the test waits for it before counting rows.
		await(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("许班组", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString());
	}
}
