/*
 * Checks the team profile screen that the "com.bravatia.groupslookinfos" action opens with a
 * leader's id. The test first stores a company user, a leader, a site with two of the leader's
 * members, and the leader's profile posted through perfectData. It then signs in as the company
 * and waits for the fields that the screen loads from the server.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.ComFeature;

import org.junit.Test;

import stubserver.Store;

/** I9 a team's profile, as a quote or the team directory opens it ("id"). */
public class GroupsLookInfoActivityTest extends AppTestBase {

	@Test
	public void teamProfileShowsAccountAndRoster() throws Exception {
		Store.User company = Teams.user(server, "1", "崔经理");
		Store.User leader = Teams.user(server, "5", "龚班长");
		Store.Site site = server.store().addSite(company.id, "雨花台");
		Teams.member(server, leader, site, "甲");
		Teams.member(server, leader, site, "乙");

		com.bravatia.projectcloud.activity.set.SiteTests.post("/App/perfectData", "uid", leader.id, "advantage", "1",
				"scale", "3");
		signIn(company, site);
		Activity a = start(new Intent("com.bravatia.groupslookinfos").putExtra("id", leader.id));
		// The phone field fills only after the profile request is answered, so the other fields
		// are read after this wait.
		await(() -> text(a, R.id.phone_et).equals(leader.tel));
		assertEquals("龚班长", text(a, R.id.name_et));
		// Two members were added above, so the head count reads "2".
		assertEquals("2", text(a, R.id.et_people_num));
		assertEquals("南京市江宁区", text(a, R.id.site_location_et));
		assertEquals(4, ((GridView) a.findViewById(R.id.checkbox_gv)).getAdapter().getCount());
		// The scale boxes show the saved scale, not the advantage ids.
		GridView scale = (GridView) a.findViewById(R.id.checkbox_gv_scal);
		// The scale grid fills after its own reply, so its third box is awaited; its first box
		// must stay unticked, although advantage was posted as "1".
		await(() -> ((ComFeature) scale.getAdapter().getItem(2)).getisTrue());
		assertFalse(((ComFeature) scale.getAdapter().getItem(0)).getisTrue());
	}
}
