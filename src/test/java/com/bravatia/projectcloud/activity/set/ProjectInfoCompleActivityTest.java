/*
 * Marks a site completed with an end time and two pictures, then opens it from the completed list.
 * The screen must show its people, owner name, address and pictures, with no submit button.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.bravatia.projectcloud.R;

import org.junit.Test;

import stubserver.Store;

public class ProjectInfoCompleActivityTest extends SiteTests {

	@Test
	public void aCompletedSiteOpensFromTheCompletedListWithItsPeople() {
		Store.User company = newUser("1", "恒信建设"), owner = newUser("3", "冯业主"), team = newUser("5", "陈班组");
		Store.Site site = newSite(company, "鼓楼工地", owner, team);
		// Status "3" together with an end time is what puts the site in the list opened with "3"
		// below, where it is the only row tapped at position 0.
		site.status = "3";
		site.endtime = "1710000000";
		site.pics.addAll(java.util.List.of("a.png", "b.png"));
		signIn(company, null);
		BuildProjectActivity list = BuildProjectActivityTest.list("3");
		tapRow(list, R.id.mylistview, 0);
		ProjectInfoCompleActivity a = next(list);
		await(() -> text(a, R.id.site_name_et).equals("鼓楼工地")
				&& ((ListView) a.findViewById(R.id.lv_team_captain)).getCount() == 1
				&& ((ListView) a.findViewById(R.id.lv_owner)).getCount() == 1);
		assertEquals(owner.name, text(a, R.id.site_company_et));
		assertEquals("河西大街1号", text(a, R.id.site_location_et));
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
		awaitCells(a.findViewById(R.id.gv_img), 2);
	}
}
