/*
 * Follows a notice from a staff draft to a published copy. The staff account fills in the form,
 * adds a line through the row dialog and submits it for approval. The company account then opens
 * it from the board, keeps its type and date, chooses a team leader and publishes it. The
 * assertions read the stub server's notice objects directly.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.addressbook.GroupsAddressActivity;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;

import java.util.Arrays;

import stubserver.GroupsApi;
import stubserver.Store;

/** I3 site staff send a notice to their superior, who reviews it from the board and publishes it. */
public class GroupsAddAnnouncementActivityTest extends AppTestBase {

	@Test
	public void staffNoticeReviewedAndPublished() throws Exception {
		Store.User company = Teams.user(server, "1", "罗经理");
		Store.User staff = Teams.user(server, "2", "梁施工员");
		Store.User leader = Teams.user(server, "5", "宋班长");
		Store.Site site = server.store().addSite(company.id, "燕子矶");
		// Putting the staff member on the site is what lets the notice go to the site's company
		// for approval.
		site.members.put(staff.id, "2");

		signIn(staff, site);
		Activity add = start(new Intent("com.bravatia.groupsAddAnnouncementActivity"));
		// The type list loads from the server; the test waits for "木工" to show before switching
		// types.
		await(() -> "木工".equals(text(add, R.id.textView_activity_groups_add_announcement_type)));
		click(add, R.id.textView_activity_groups_add_announcement_type);
		pick("水电工");
		type(add, R.id.textView_activity_groups_add_announcement_title, "水电班组");
		// The row dialog's three fields fill one line of the notice, and sure_btn adds it to the
		// table.
		click(add, R.id.groups_add_announcement_row);
		((EditText) inDialog(R.id.row1_et)).setText("布线");
		((EditText) inDialog(R.id.row3_et)).setText("120");
		((EditText) inDialog(R.id.row2_et)).setText("米");
		inDialog(R.id.sure_btn).performClick();
		// Without a deadline nothing is sent.
		click(add, R.id.button_activity_add_material_stim);
		awaitToast("请选择结束日期");
		((android.widget.TextView) add.findViewById(R.id.textView_activity_groups_add_announcement_time)).setText("2030/5/1");
		// With the label's text set directly, bypassing the date picker, the second submit passes
		// the deadline check.
		click(add, R.id.button_activity_add_material_stim);
		awaitToast("已提交审批");
		GroupsApi.Notice pending = Teams.notice(server, "水电班组");
		assertEquals("0", pending.status);
		assertEquals(Arrays.asList(company.id), pending.to);
		// The pending notice records the chosen type as goodtpid, which the published copy must
		// keep.
		assertEquals("53", pending.goodtpid);

		// The superior finds it under 待审批的公告 and publishes it to a team leader.
		signIn(company, site);
		GroupsMainActivity board = start(GroupsMainActivity.class);
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) >= 0);
		click(board, R.id.textView_activity_groups_main_type);
		pick("待审批的公告");
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) == 1);
		((ListView) board.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		// The tap on position 1 opens the pending notice's review page.
		Activity review = next(board);
		// The notice keeps its type, whichever of the type list and the notice answers last.
		await(() -> Materials.rows(review, R.id.groups_add_table_row_lv) == 1);
		assertEquals("水电工", text(review, R.id.textView_activity_groups_add_announcement_type));
		// The review page shows the date zero-padded and followed by a space.
		assertEquals("2030/05/01 ", text(review, R.id.textView_activity_groups_add_announcement_time));
		click(review, R.id.button_activity_add_material_stim);
		GroupsAddressActivity address = next(review);
		await(() -> Materials.rows(address, R.id.listView_activity_material_address) > 0);
		// Ticks the leader. The picker's result is then handed to the review page by hand, with 9
		// as the request code, because Robolectric does not route results between activities.
		tickRecipient(address, leader.com);
		((GroupsAddAnnouncementActivity) review).onActivityResult(9, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		awaitToast("发布成功");
		// Publishing marks the pending notice "3" and adds a separate notice with status "1" for
		// the chosen leader, which is found below by title and status.
		assertEquals("3", pending.status);
		GroupsApi.Notice published = null;
		for (GroupsApi.Notice n : server.store().area(GroupsApi.Data.class).notices.values()) {
			if (n.title.equals("水电班组") && n.status.equals("1")) {
				published = n;
			}
		}
		assertEquals(Arrays.asList(leader.id), published.to);
		assertEquals("米", published.lines.get(0).unit);
		assertEquals("53", published.goodtpid);
	}
}
