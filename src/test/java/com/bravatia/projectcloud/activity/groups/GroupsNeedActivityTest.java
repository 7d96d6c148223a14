/*
 * Walks the company user from the board's 班组报价 category into the notice. From there it goes to the
 * list of quotes, then to one quote's detail screen, and finally to a reply with a photo that
 * lands in the notice's replies. Two leaders quote the same notice, so the quote list has two
 * rows. The first leader's profile is saved beforehand so the detail screen can show his native
 * place and team size. Each screen is taken with next(), which returns the activity started by the
 * one before, so the steps must run in this order.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.set.SiteTests;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GroupsApi;
import stubserver.Store;

/** I5 from the board: the quotes on a notice, one quote's details, a reply with a photo to its team leader. */
public class GroupsNeedActivityTest extends AppTestBase {

	@Test
	public void quotesFromBoardAndReplyWithPhoto() throws Exception {
		Store.User company = Teams.user(server, "1", "蒋经理");
		Store.User leader = Teams.user(server, "5", "沈班长");
		Store.User other = Teams.user(server, "5", "杨班长");
		Store.Site site = server.store().addSite(company.id, "鼓楼广场");
		site.cityid = "201";
		site.address = "中山北路1号";
		// the team's profile as GroupPerfectInfoActivity saves it: native place, scale 2 (10-50人)
		SiteTests.post("/App/perfectData", "uid", leader.id, "native_place", "安徽", "scale", "2");
		// Prices are in hundredths, so quote 3000 is 30.00 per 平方米. With the 30 units
		// Teams.publish seeds, the total is 30 × 30 = 900.00, the figure checked on the quote list
		// and the detail screen.
		GroupsApi.Notice n = Teams.publish(server, company, site, "砌墙班组", leader);
		// The second leader is made a recipient as well, matching his seeded quote below.
		n.to.add(other.id);
		Teams.quote(server, n, leader, "3000");
		Teams.quote(server, n, other, "3500");

		signIn(company, site);
		GroupsMainActivity board = start(GroupsMainActivity.class);
		// Because xrows is -1 until an adapter is set, >= 0 only waits for the list to be bound;
		// the count is irrelevant because the category changes next.
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) >= 0);
		click(board, R.id.textView_activity_groups_main_type);
		pick("班组报价");
		await(() -> Teams.xrows(board, R.id.xlv_activity_groups_main) == 1);
		((ListView) board.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		Activity need = next(board);
		await(() -> Materials.rows(need, R.id.groups_scene_table_row_lv) == 1);
		assertEquals("砌墙班组", text(need, R.id.textView_activity_groups_scene_title));
		// The line shows its quantity and unit, 30 and 平方米, as 30/平方米.
		assertTrue(texts(Materials.row(need, R.id.groups_scene_table_row_lv, 0)).contains("30/平方米"));
		// the current site's details
		await(() -> "南京市中山北路1号".equals(text(need, R.id.textView_activity_groups_scene_address)));
		click(need, R.id.textView_but_info);
		Activity quotes = next(need);
		await(() -> Teams.xrows(quotes, R.id.xlv_activity_groups_main) == 2);
		// The first row is the leader's 3000-hundredths quote, 900.00 in total, with his native
		// place in brackets after his name.
		assertTrue(Teams.xrow(quotes, R.id.xlv_activity_groups_main, 0).contains("900.00"));
		assertTrue(Teams.xrow(quotes, R.id.xlv_activity_groups_main, 0).contains("沈班长（安徽）"));
		assertTrue(Teams.xrow(quotes, R.id.xlv_activity_groups_main, 1).contains("杨班长"));
		((ListView) quotes.findViewById(R.id.xlv_activity_groups_main)).performItemClick(null, 1, 1);
		Activity details = next(quotes);
		await(() -> text(details, R.id.textView_activity_groups_need_info_tel).contains(leader.tel));
		// The detail screen prints the same 900 total with a single decimal.
		assertEquals("总价：900.0", text(details, R.id.total_price_tv));
		assertTrue(texts(Materials.row(details, R.id.table_row_lv, 0)).contains("30/平方米"));
		await(() -> "安徽".equals(text(details, R.id.textView_activity_groups_need_info_jiguan)));
		assertEquals("10-50人", text(details, R.id.textView_activity_groups_need_info_people));

		click(details, R.id.reply_send_btn);
		android.app.Dialog reply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.editext_activity_new_log_content_et)).setText("请带工具进场");
		// The photo button must be laid out with a real height before it is clicked.
		assertTrue(reply.findViewById(R.id.imageButton_new_log_phont).getHeight() > 0);
		reply.findViewById(R.id.imageButton_new_log_phont).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(details);
		reply.findViewById(R.id.sure_btn).performClick();
		// The store records replies on the notice; jname, pic and content are the fields read back
		// from the sent reply.
		await(() -> n.replies.size() == 1);
		assertEquals("沈班长", n.replies.get(0).getString("jname"));
		assertTrue(n.replies.get(0).getString("pic").length() > 1);
		assertEquals("请带工具进场", n.replies.get(0).getString("content"));
	}
}
