/*
 * Checks the site lists opened by the "com.jskj.projectcloud.buildProjectActivity" action, where
 * the "mode" extra picks the list: "2" for sites in progress and "3" for completed ones. One site
 * is marked completed by hand and another is left in progress. Each list must show only its own
 * site, and a tap on a row opens a detail screen that depends on the list.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;

import org.junit.Test;

import stubserver.Store;

public class BuildProjectActivityTest extends SiteTests {

	static BuildProjectActivity list(String mode) {
		// Starts the list; the mode also picks the title shown.
		return start(new Intent("com.jskj.projectcloud.buildProjectActivity").putExtra("mode", mode));
	}

	static String row(BuildProjectActivity a, int i, int id) {
		ListView lv = a.findViewById(R.id.mylistview);
		// Builds the adapter's view for row i afresh instead of reading a laid-out child.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void inProgressAndCompletedListsShowTheUsersSitesAndOpenThem() {
		Store.User company = newUser("1", "鼎盛建设"), owner = newUser("3", "赵业主"), team = newUser("5", "钱班组");
		Store.Site done = newSite(company, "已竣工工地", owner, team);
		done.status = "3";
		// endtime is in seconds and must be set along with status "3" so that the completed list
		// has a date to show.
		done.endtime = "1710000000";
		Store.Site site = newSite(company, "在建工地甲", owner, team);
		signIn(company, null);

		BuildProjectActivity a = list("2");
		assertEquals("在建工地", text(a, R.id.site_list_title));
		await(() -> ((ListView) a.findViewById(R.id.mylistview)).getCount() == 1);
		assertEquals("在建工地甲", row(a, 0, R.id.tv_name));
		tapRow(a, R.id.mylistview, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("com.bravatia.projectInfoActivity", open.getAction());
		// Sites in progress open the info screen, with the site id in "projectID".
		assertEquals(site.id, open.getStringExtra("projectID"));

		BuildProjectActivity c = list("3");
		assertEquals("竣工工地", text(c, R.id.site_list_title));
		await(() -> ((ListView) c.findViewById(R.id.mylistview)).getCount() == 1);
		assertEquals("已竣工工地", row(c, 0, R.id.tv_name));
		// The stored seconds are turned into milliseconds, 1710000000 × 1000, before formatting,
		// so the row must match DateUtil's format of that instant.
		assertEquals("竣工日期：" + com.bravatia.projectcloud.util.DateUtil.changeDate(1710000000000L), row(c, 0, R.id.worktime));
		tapRow(c, R.id.mylistview, 0);
		// Completed sites open a different screen from sites in progress.
		assertEquals("com.bravatia.projectInfoCompleActivity", shadowOf(c).getNextStartedActivity().getAction());
	}
}
