/*
 * Checks the pricing screen's refusals. A quote is rejected while any line is unpriced or priced
 * at 0, and a price of 0.29 is stored as 29 hundredths. A team leader who is not among the
 * notice's recipients gets a refusal toast and nothing is stored for him. The screen is opened by
 * intent action with the notice and site ids, and quotes are read back from GroupsApi.Data in the
 * store.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;

import stubserver.GroupsApi;
import stubserver.Store;

/** The pricing rules of I6: every line needs a price above 0, sent in whole hundredths, and only a team leader the notice was sent to may quote. */
public class GroupsPublicActivityTest extends AppTestBase {

	@Test
	public void unpricedLinesAndStrangersAreRefused() throws Exception {
		Store.User company = Teams.user(server, "1", "范经理");
		Store.User leader = Teams.user(server, "5", "潘班长");
		Store.User stranger = Teams.user(server, "5", "邱班长");
		Store.Site site = server.store().addSite(company.id, "浦口");
		GroupsApi.Notice n = Teams.publish(server, company, site, "地坪班组", leader);

		signIn(leader, site);
		// The screen is opened by its intent action, with the noticeId and siteid extras it reads.
		Activity pub = start(new Intent("com.bravatia.groupspublic").putExtra("noticeId", n.id).putExtra("siteid", site.id));
		await(() -> Materials.rows(pub, R.id.table_row_lv) == 1);
		// Submitting before any line has a price is refused with the same message as an explicit
		// 0.
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价不允许为0（需全部报价）！");
		// a typed 0 is no price either; 0.29 goes out as 29 hundredths
		Materials.row(pub, R.id.table_row_lv, 0).performClick();
		click(pub, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("0");
		inDialog(R.id.sure_btn).performClick();
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价不允许为0（需全部报价）！");
		click(pub, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("0.29");
		inDialog(R.id.sure_btn).performClick();
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价成功");
		// 0.29 × 100 = 29, so the quote's price map holds the single value 29. The lookup filters
		// by pid because the store can hold quotes for other notices.
		assertEquals("[29]", server.store().area(GroupsApi.Data.class).quotes.values().stream()
				.filter(q -> q.pid.equals(n.id)).map(q -> q.prices.values().toString()).findFirst().get());

		signIn(stranger, site);
		Activity other = start(new Intent("com.bravatia.groupspublic").putExtra("noticeId", n.id).putExtra("siteid", site.id));
		await(() -> Materials.rows(other, R.id.table_row_lv) == 1);
		Materials.row(other, R.id.table_row_lv, 0).performClick();
		click(other, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("20");
		inDialog(R.id.sure_btn).performClick();
		click(other, R.id.button_activity_add_material_stim);
		awaitToast("您不能对该公告报价");
		// The refused quote must leave no entry from the stranger on this notice.
		assertTrue(server.store().area(GroupsApi.Data.class).quotes.values().stream().noneMatch(q -> q.pid.equals(n.id) && q.jid.equals(stranger.id)));
	}
}
