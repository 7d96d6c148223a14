/*
 * Opens a site from the in-progress list, edits its name and period, and checks the store's site
 * changed. The company id and both members keep their values in the store after the edit.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bravatia.projectcloud.R;

import org.junit.Test;

import stubserver.Store;

public class ProjectInfoActivityTest extends SiteTests {

	/** The site screen, opened from the in-progress list. */
	static ProjectInfoActivity open(Store.Site site) {
		BuildProjectActivity list = BuildProjectActivityTest.list("2");
		await(() -> ((ListView) list.findViewById(R.id.mylistview)).getCount() > 0);
		ListView lv = list.findViewById(R.id.mylistview);
		for (int i = 0; i < lv.getCount(); i++) {
			if (BuildProjectActivityTest.row(list, i, R.id.tv_name).equals(site.name)) {
				tapRow(list, R.id.mylistview, i);
			}
		}
		ProjectInfoActivity a = next(list);
		await(() -> text(a, R.id.site_name_et).equals(site.name)
				&& ((ListView) a.findViewById(R.id.lv_team_captain)).getCount() == 1
				&& ((ListView) a.findViewById(R.id.lv_owner)).getCount() == 1);
		return a;
	}

	/**
	 * The two pictures added to the site must appear as two cells; the type, city and period shown
	 * come from the site newSite creates.
	 */
	@Test
	public void companyEditsASiteAndKeepsItsPeople() {
		Store.User company = newUser("1", "华夏建设"), owner = newUser("3", "孙业主"), team = newUser("5", "周班组");
		Store.Site site = newSite(company, "城南工地", owner, team);
		site.pics.addAll(java.util.List.of("a.png", "b.png"));
		signIn(company, null);
		ProjectInfoActivity a = open(site);
		awaitCells(a.findViewById(R.id.gv_img), 2);
		assertEquals("房屋建筑", text(a, R.id.site_type_tv));
		assertEquals("南京市", text(a, R.id.site_location_tv));
		assertEquals("90", text(a, R.id.project_period_et));

		type(a, R.id.site_name_et, "城南工地二期");
		type(a, R.id.project_period_et, "120");
		click(a, R.id.submit_btn);
		awaitToast("编辑成功");
		assertEquals("城南工地二期", site.name);
		// The period lands in the site's "days" field as the typed text, and cid stays "1".
		assertEquals("120", site.fields.get("days"));
		assertEquals("1", site.fields.get("cid"));
		assertEquals("2", site.members.get(owner.id));
		assertEquals("5", site.members.get(team.id));
	}
}
