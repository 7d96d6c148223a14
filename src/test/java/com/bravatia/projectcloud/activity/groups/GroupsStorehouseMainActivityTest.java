/*
 * Checks the team search by work type. A team leader is registered in the store under one type id
 * and is absent from the list while the default type 木工 is shown. He appears after 瓦工 is picked
 * from the popup, and clicking his row starts the look-info action with his id. The row helper
 * scans the drawn rows by name, because the test does not fix where he lands.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.GroupsApi;
import stubserver.Store;

/** I10 finding teams by work type (from the left menu's action). */
public class GroupsStorehouseMainActivityTest extends AppTestBase {

	@Test
	public void teamsOfTheChosenType() throws Exception {
		Store.User company = Teams.user(server, "1", "郑经理");
		Store.User tiler = Teams.user(server, "5", "冯瓦工");
		Store.Site site = server.store().addSite(company.id, "仙林湖");
		// teamTypes maps a user id to the type ids he works in; only this leader gets an entry.
		server.store().area(GroupsApi.Data.class).teamTypes.put(tiler.id, new ArrayList<String>(Arrays.asList("52")));

		signIn(company, site);
		Activity a = start(new Intent("com.bravatia.groupsstorehouse"));
		// Waits for both the default type label and a bound adapter before any row is read.
		await(() -> "木工".equals(text(a, R.id.textView_activity_groups_main_type)) && Teams.xrows(a, R.id.xlv_activity_material_main) >= 0);
		assertEquals(-1, row(a, "冯瓦工"));
		click(a, R.id.textView_activity_groups_main_type);
		pick("瓦工");
		await(() -> row(a, "冯瓦工") >= 0);
		int i = row(a, "冯瓦工");
		assertTrue(Teams.xrow(a, R.id.xlv_activity_material_main, i).contains("瓦工"));
		((ListView) a.findViewById(R.id.xlv_activity_material_main)).performItemClick(null, i + 1, i + 1);
		Intent look = shadowOf(a).getNextStartedActivity();
		assertEquals("com.bravatia.groupslookinfos", look.getAction());
		assertEquals(tiler.id, look.getExtras().getString("id"));
	}

	/** The row showing name, or -1. */
	private static int row(Activity a, String name) {
		// Scans data rows 0 to xrows − 1 and returns the first whose drawn text contains name.
		// When no adapter is bound, xrows is -1, so the loop never runs and -1 comes back.
		for (int i = 0; i < Teams.xrows(a, R.id.xlv_activity_material_main); i++) {
			if (Teams.xrow(a, R.id.xlv_activity_material_main, i).contains(name)) {
				return i;
			}
		}
		return -1;
	}
}
