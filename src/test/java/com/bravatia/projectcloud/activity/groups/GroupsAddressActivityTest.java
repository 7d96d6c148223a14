/*
 * Opens the team picker for a notice. The list shows only the team leaders placed on the company's
 * site, and a tap on a name opens that team's profile. The ticked leaders' ids come back joined by
 * commas, with result code 9.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;

import stubserver.Store;

/** E9 picking team leaders for a notice from "我的班组": the teams on my sites; the checked ids go back. */
public class GroupsAddressActivityTest extends AppTestBase {

	@Test
	public void myTeamsPickedAndReturned() throws Exception {
		Store.User company = Teams.user(server, "1", "曾经理");
		Store.User mine = Teams.user(server, "5", "彭班长");
		Store.User mine2 = Teams.user(server, "5", "吕班长");
		// A third leader who is not on the site, so the list must hold exactly two rows.
		Teams.user(server, "5", "苏班长");
		Store.Site site = server.store().addSite(company.id, "玄武湖");
		site.members.put(mine.id, "5");
		site.members.put(mine2.id, "5");

		signIn(company, site);
		Activity a = start(new Intent("com.bravatia.groupsAddressActivity").putExtra("groupsOne", "1").putExtra("groupsTypeId", "51"));
		await(() -> Materials.rows(a, R.id.listView_activity_material_address) == 2);
		ListView lv = a.findViewById(R.id.listView_activity_material_address);
		org.junit.Assert.assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("地址：江宁区"));
		// a tap on a team's name opens its profile
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.textview_activity_public_address_book_item_name).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals("com.bravatia.groupslookinfos", profile.getAction());
		assertEquals(mine.id, profile.getStringExtra("id"));
		((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_select)).setChecked(true);
		((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_select)).setChecked(true);
		click(a, R.id.button_activity_material_address);
		assertEquals(9, shadowOf(a).getResultCode());
		// Row 1 was ticked before row 0, yet the ids come back in row order, first row first.
		assertEquals(mine.id + "," + mine2.id, shadowOf(a).getResultIntent().getStringExtra("str"));
	}
}
