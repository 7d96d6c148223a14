/*
 * Runs one quotation sheet from both sides. A leader opens it with manageId "3", edits a line
 * price in a dialog and sends a reply. Then a company user opens the same notice with manageId "4"
 * after the notice is marked accepted. The test holds the notice and quote objects that Teams made
 * on the server, checks each edit in them, and changes the notice in place to accept it.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.GroupsApi;
import stubserver.Store;

/** I7 the demand / quotation sheet: the team leader edits a price and replies, the company reads it. */
public class GroupsRequirementActivityTest extends AppTestBase {

	@Test
	public void leaderEditsPriceAndRepliesCompanyReads() throws Exception {
		Store.User company = Teams.user(server, "1", "黄经理");
		Store.User leader = Teams.user(server, "5", "林班长");
		Store.Site site = server.store().addSite(company.id, "江北新区");
		GroupsApi.Notice n = Teams.publish(server, company, site, "油漆班组招标", leader);
		GroupsApi.Quote q = Teams.quote(server, n, leader, "4000");

		signIn(leader, site);
		Activity sheet = start(new Intent("com.bravatia.groupsrequirement").putExtra("noticeId", n.id)
				.putExtra("siteid", site.id).putExtra("manageId", "3"));
		// The total is awaited because it appears only after the sheet's requests are answered;
		// 1200.0 is the seeded quote before any edit.
		await(() -> text(sheet, R.id.total_price_tv).equals("总价：1200.0"));
		assertTrue(texts(Materials.row(sheet, R.id.table_row_lv, 0)).contains("30/平方米"));
		Materials.row(sheet, R.id.table_row_lv, 0).performClick();
		// A price that is no number is refused; cents that a double holds inexactly are rounded, not cut.
		((EditText) inDialog(R.id.row3_et)).setText("");
		inDialog(R.id.sure_btn).performClick();
		awaitToast("价格格式不正确");
		((EditText) inDialog(R.id.row3_et)).setText("0.29");
		inDialog(R.id.sure_btn).performClick();
		// 0.29 times 100 is 28.999999999999996 as a double, so only rounding stores "29"; cutting
		// would store "28". The server's quote is awaited here instead of a toast.
		await(() -> "29".equals(q.prices.get(n.lines.get(0).id)));
		// Clears the toast record so that the next awaitToast cannot match a toast left by the
		// earlier edits.
		ShadowToast.reset();
		Materials.row(sheet, R.id.table_row_lv, 0).performClick();
		Materials.row(sheet, R.id.table_row_lv, 0).performClick();
		((EditText) inDialog(R.id.row3_et)).setText("50");
		inDialog(R.id.sure_btn).performClick();
		awaitToast("修改成功！");
		// 50 is stored as "5000", in the same hundredths as the 0.29 above.
		assertEquals("5000", q.prices.get(n.lines.get(0).id));

		click(sheet, R.id.reply_send_btn);
		((EditText) inDialog(R.id.editext_activity_new_log_content_et)).setText("价格已含辅料");
		inDialog(R.id.sure_btn).performClick();
		awaitToast("操作成功");
		// The reply text is checked in the first reply the notice holds on the server.
		assertEquals("价格已含辅料", n.replies.get(0).getString("content"));

		// Once accepted, the company user's sheet shows the team leader, his prices and the reply.
		n.jid = leader.id;
		n.status = "2";
		signIn(company, site);
		Activity mine = start(new Intent("com.bravatia.groupsrequirement").putExtra("noticeId", n.id)
				.putExtra("siteid", site.id).putExtra("manageId", "4"));
		// The total differs from the 1200.0 seen before the edit.
		await(() -> text(mine, R.id.total_price_tv).equals("总价：1500.0"));
		await(() -> text(mine, R.id.sender_name_tv).contains("林班长"));
		assertEquals("采购报价单", text(mine, R.id.textView_activity_opurchase_orders_title));
		// In the company's view the reply button is not shown, but the leader's reply is listed.
		assertFalse(mine.findViewById(R.id.reply_send_btn).isShown());
		assertTrue(texts(Materials.row(mine, R.id.reply_lv_one, 0)).contains("价格已含辅料"));
	}
}
