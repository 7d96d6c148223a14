/*
 * Drives GroupsMainActivity for two roles in turn. A team leader's board opens on the notices sent
 * to him, and a row starts GroupsPublicActivity. The company user who published the notice sees
 * his own notices, a row starts GroupsInfoActivity, and he can switch the board to the site's team
 * leaders. The store is seeded through Teams and SiteTests before each signIn, so the popup counts
 * and rows reflect exactly one notice and one team on the site.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.set.SiteTests;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;

import stubserver.GroupsApi;
import stubserver.Store;

/** I1 the team board by category, I4 reading a notice from it. */
public class GroupsMainActivityTest extends AppTestBase {

	@Test
	public void leaderOpensReceivedNoticeAndCompanyReadsItsOwn() throws Exception {
		Store.User company = Teams.user(server, "1", "赵经理");
		Store.User leader = Teams.user(server, "5", "钱班长");
		Store.Site site = server.store().addSite(company.id, "紫金名苑");
		// Registering the leader on the site with role 5 is what later puts him in the company
		// user's 本工地班组 list.
		site.members.put(leader.id, "5");
		// Saves the leader's native place through the same endpoint the profile screen posts to;
		// the last assertion expects it back as 籍贯：江西.
		SiteTests.post("/App/perfectData", "uid", leader.id, "native_place", "江西");
		GroupsApi.Notice n = Teams.publish(server, company, site, "瓦工班组招标", leader);

		// The team leader's board opens on the notices sent to him; a row opens the pricing screen.
		signIn(leader, site);
		GroupsMainActivity board = start(GroupsMainActivity.class);
		// xrows counts data rows only, so 1 means the single published notice is bound.
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) == 1);
		assertEquals("收到的公告", text(board, R.id.textView_activity_groups_main_type));
		// For this role the upload button is not shown.
		assertFalse(board.findViewById(R.id.button_activity_groups_main_shangchuan).isShown());
		// The categories count what the store holds for him.
		click(board, R.id.textView_activity_groups_main_type);
		// Each category in the popup carries its row count in brackets.
		assertTrue(popupRows().contains("收到的公告 (1)"));
		assertTrue(Teams.xrow(board, R.id.xlv_activity_groups_main, 0).contains("瓦工班组招标"));
		assertTrue(Teams.xrow(board, R.id.xlv_activity_groups_main, 0).contains("报价中"));
		((ListView) board.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		Activity pub = next(board);
		assertEquals(GroupsPublicActivity.class, pub.getClass());

		// The company user's board lists his notices; a row opens the notice (I4).
		signIn(company, site);
		GroupsMainActivity mine = start(GroupsMainActivity.class);
		await(() -> Teams.xrows(mine, R.id.xlv_activity_groups_main) == 1);
		assertEquals("我发布的公告", text(mine, R.id.textView_activity_groups_main_type));
		click(mine, R.id.textView_activity_groups_main_type);
		assertTrue(popupRows().contains("我发布的公告 (1)"));
		assertTrue(popupRows().contains("本工地班组 (1)"));
		((ListView) mine.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		GroupsInfoActivity info = next(mine);
		await(() -> Materials.rows(info, R.id.groups_scene_table_row_lv) == 1);
		assertEquals("瓦工班组招标", text(info, R.id.textView_activity_groups_scene_title));
		assertEquals("木工", text(info, R.id.textView_activity_groups_scene_type));
		// The one line seeded by Teams.publish is named 吊顶.
		assertTrue(texts(Materials.row(info, R.id.groups_scene_table_row_lv, 0)).contains("吊顶"));

		// Choosing "本工地班组" lists the team leaders on the site.
		click(mine, R.id.textView_activity_groups_main_type);
		// The category change reuses the same list view, so the wait below must see the list
		// rebound with the team row instead of the notice.
		pick("本工地班组");
		await(() -> Teams.xrows(mine, R.id.xlv_activity_groups_main) == 1);
		assertTrue(Teams.xrow(mine, R.id.xlv_activity_groups_main, 0).contains("钱班长"));
		assertTrue(Teams.xrow(mine, R.id.xlv_activity_groups_main, 0).contains("籍贯：江西"));
	}
}
