/*
 * Seeds a site with a staff user and a team leader who has one roster member. It also seeds a
 * notice by the staff user awaiting review, a demand sheet, and a team on a different site. It
 * then checks the staff board's category counts and signs the member in twice. The roster is
 * reached from the board's 班组记工 category, and the sign-in screen from the roster. The second pass
 * on the same day must not add a day, so the member keeps a single entry in days.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.SceneGroupsActivity;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;

import stubserver.GroupsApi;
import stubserver.Store;

/** I1, I12 site staff count the board's kinds, open a team's roster from it and sign its members in; once a day counts. */
public class SceneGroupsActivityTest extends AppTestBase {

	@Test
	public void staffSignsTeamMembersOncePerDay() throws Exception {
		Store.User company = Teams.user(server, "1", "韩经理");
		Store.User staff = Teams.user(server, "2", "唐施工员");
		Store.User leader = Teams.user(server, "5", "许班长");
		Store.Site site = server.store().addSite(company.id, "汤山温泉");
		site.members.put(staff.id, "2");
		site.members.put(leader.id, "5");
		GroupsApi.Member m = Teams.member(server, leader, site, "曹瓦工");
		// his own notice waiting for review, his superior's demand sheet, and a team on another site
		Teams.publish(server, staff, site, "水电待审", company).status = "0";
		Teams.publish(server, company, site, "吊顶需求", leader).status = "2";
		// This leader belongs only to the other site, so he must not raise the 本工地班组 count above
		// 1.
		server.store().addSite(company.id, "仙林工地").members.put(Teams.user(server, "5", "别班长").id, "5");

		signIn(staff, site);
		GroupsMainActivity board = start(GroupsMainActivity.class);
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) >= 0);
		click(board, R.id.textView_activity_groups_main_type);
		// each kind counts the rows its list shows
		assertEquals("待审批的公告 (1)\n需求单 (1)\n本工地班组 (1)\n班组记工 (1)\n", popupRows());
		pick("班组记工");
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) == 1);
		// a refresh reloads the teams, not the notices
		Materials.pullToRefresh(board, R.id.xlv_activity_groups_main);
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) == 1);
		((ListView) board.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		SceneGroupsActivity roster = next(board);
		await(() -> Materials.rows(roster, R.id.table_row_lv) == 1);
		assertTrue(texts(Materials.row(roster, R.id.table_row_lv, 0)).contains("曹瓦工"));
		assertEquals("总计工时：0天", text(roster, R.id.total_price_tv));

		// Two passes on the same day: both report success, but only one day is recorded.
		for (int pass = 0; pass < 2; pass++) {
			click(roster, R.id.button_activit_groups_remember_qian);
			Activity sign = next(roster);
			await(() -> Materials.rows(sign, R.id.table_row_lv) == 1);
			((CheckBox) Materials.row(sign, R.id.table_row_lv, 0).findViewById(R.id.checkBox_table_row_sign)).performClick();
			// Clears earlier toasts so the second pass awaits its own toast instead of matching
			// the first.
			org.robolectric.shadows.ShadowToast.reset();
			click(sign, R.id.button_activity_groups_sign_stim);
			awaitToast(" 签到成功（注：当天重复签到无效）");
		}
		// m.days is where the store keeps the member's signed days.
		assertEquals(1, m.days.size());
	}
}
