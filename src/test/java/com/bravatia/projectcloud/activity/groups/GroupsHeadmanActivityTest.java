/*
 * Opens the team leader's page for a notice that has already been published, quoted on and given
 * to that leader. It checks the page's site, date and line, replies through the dialog and then
 * confirms, after which the page moves on to the material screen. The notice object in the stub
 * store is read back to see both actions.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.GroupsApi;
import stubserver.Store;

/** I8 the team leader taken on for a notice reads it with his prices, replies and confirms it. */
public class GroupsHeadmanActivityTest extends AppTestBase {

	@Test
	public void takenLeaderRepliesAndConfirms() throws Exception {
		Store.User company = Teams.user(server, "1", "冯经理");
		Store.User leader = Teams.user(server, "5", "邓班长");
		// A first site for the same company, so the page must show the signed-in site rather than
		// the company's first.
		server.store().addSite(company.id, "天府新区");
		Store.Site site = server.store().addSite(company.id, "麒麟科技城");
		// the page shows the signed-in site, not the company's first; its start in seconds: noon of 2023-11-15 (UTC)
		site.fields.put("worktime", "1700049600");
		GroupsApi.Notice n = Teams.publish(server, company, site, "吊顶班组", leader);
		Teams.quote(server, n, leader, "2000");
		// jid names this leader as the one taken on, as the page's reply and confirm buttons
		// expect.
		n.jid = leader.id;
		n.status = "2";

		signIn(leader, site);
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), GroupsHeadmanActivity.class)
				.putExtra("noticeId", n.id).putExtra("manageId", "3"));
		await(() -> Materials.rows(page, R.id.table_row_lv) == 1 && text(page, R.id.sender_name_tv).contains("冯经理"));
		assertEquals("吊顶班组", text(page, R.id.textView_activity_add_material_title));
		// The worktime seconds are shown as a plain year-month-day date.
		assertEquals("2023-11-15", text(page, R.id.textView_activity_purchase_orders_date));
		// the reply and confirm buttons sit in the holder that a read-only page hides
		assertSame(page.findViewById(R.id.reply_send_btn_ll), page.findViewById(R.id.reply_send_btn).getParent());
		assertSame(page.findViewById(R.id.reply_send_btn_ll), page.findViewById(R.id.reply_cancel_btn).getParent());
		assertTrue(reachable(page, R.id.reply_send_btn) && reachable(page, R.id.imageButton_activit_purchase_orders_black));
		assertTrue(texts(Materials.row(page, R.id.table_row_lv, 0)).contains("吊顶"));

		click(page, R.id.reply_send_btn);
		((EditText) inDialog(R.id.editext_activity_new_log_content_et)).setText("明天进场");
		inDialog(R.id.sure_btn).performClick();
		awaitToast("回复成功");
		// The reply lands in the notice's replies with its content text.
		assertEquals("明天进场", n.replies.get(0).getString("content"));

		click(page, R.id.reply_cancel_btn);
		awaitToast("已确认需求");
		// Confirming sets leaderAffirmed on the notice and starts the material screen by its
		// action.
		assertTrue(n.leaderAffirmed);
		assertEquals("com.bravatia.manageMaterial", shadowOf(page).getNextStartedActivity().getAction());
	}
}
