/*
 * Runs the whole team-notice chain on one site through the screens. The company user writes a
 * notice with one line and a deadline and sends it to the leader. The leader sees it counted on
 * his home page and prices it. The company user then accepts the quote, and the leader adds a
 * member, signs him in and sees one day of hours. Each step signs in as the right user before
 * starting its screen, and later steps use the id of the notice found by title, so the steps
 * depend on this order. The store is read directly to check recipients, status and site
 * membership.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.addressbook.GroupsAddressActivity;
import com.bravatia.projectcloud.activity.OwnAnnouncementActivity;
import com.bravatia.projectcloud.activity.home.HomePageActivity;
import com.bravatia.projectcloud.activity.material.Materials;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.GroupsApi;
import stubserver.Store;

/**
 * The chain of a team notice: a company user publishes a team notice (I2, E9), the team leader prices it
 * (I6), the company user sees the quote and accepts it (I5), the team leader adds and signs in a
 * member (I11, I14) and the member's hours show (I13).
 */
public class TeamNoticeFlowTest extends AppTestBase {

	@Test
	public void noticeQuoteAcceptSignInHours() throws Exception {
		Store.User company = Teams.user(server, "1", "张经理");
		Store.User leader = Teams.user(server, "5", "王班长");
		Store.Site site = server.store().addSite(company.id, "翠屏花园");

		// I2: the company user writes the notice and sends it to the team leader (E9).
		signIn(company, site);
		Activity add = start(new Intent("com.bravatia.groupsAddAnnouncementActivity"));
		// Waits for the type label, so the screen's initial load is done before anything is typed.
		await(() -> "木工".equals(text(add, R.id.textView_activity_groups_add_announcement_type)));
		type(add, R.id.textView_activity_groups_add_announcement_title, "木工班组招标");
		// The row dialog takes name in row1, quantity in row3 and unit in row2; quantity 30 drives
		// every total later on.
		click(add, R.id.groups_add_announcement_row);
		((EditText) inDialog(R.id.row1_et)).setText("吊顶");
		((EditText) inDialog(R.id.row3_et)).setText("30");
		((EditText) inDialog(R.id.row2_et)).setText("平方米");
		inDialog(R.id.sure_btn).performClick();
		assertEquals(1, Materials.rows(add, R.id.groups_add_table_row_lv));
		click(add, R.id.textView_activity_groups_add_announcement_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// January 15 of next year keeps the deadline in the future whatever day the test runs;
		// month 0 is January for DatePicker.
		date.updateDate(c.get(Calendar.YEAR) + 1, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Submitting opens the address book to choose recipients before anything is published.
		click(add, R.id.button_activity_add_material_stim);
		GroupsAddressActivity address = next(add);
		await(() -> Materials.rows(address, R.id.listView_activity_material_address) > 0);
		ListView teams = address.findViewById(R.id.listView_activity_material_address);
		// Ticks the row whose name equals the leader's com, which Teams.user sets to his name plus
		// 队.
		for (int i = 0; i < teams.getAdapter().getCount(); i++) {
			android.view.View row = teams.getAdapter().getView(i, null, teams);
			if (((TextView) row.findViewById(R.id.textview_activity_public_address_book_item_name)).getText().toString().equals(leader.com)) {
				((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
			}
		}
		click(address, R.id.button_activity_material_address);
		((GroupsAddAnnouncementActivity) add).onActivityResult(9, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		awaitToast("发布成功");
		GroupsApi.Notice notice = Teams.notice(server, "木工班组招标");
		String pid = notice.id;
		assertEquals(Arrays.asList(leader.id), notice.to);
		// A freshly published notice has status 1, the same status Teams.publish seeds.
		assertEquals("1", notice.status);

		// B2, I15: the team leader's home page counts it among his open notices, which his notice board marks.
		signIn(leader, site);
		HomePageActivity home = start(HomePageActivity.class);
		await(() -> "1".equals(text(home, R.id.TextView_activity_home_page_new_notice)));
		click(home, R.id.RelativeLayout_activity_homePage_notice_board);
		Intent own;
		// The home page can start other activities as well, so started intents are taken one by
		// one until the one for OwnAnnouncementActivity appears.
		do {
			own = shadowOf(home).getNextStartedActivity();
		} while (own.getComponent() == null || !own.getComponent().getClassName().equals(OwnAnnouncementActivity.class.getName()));
		// The home page's count of open notices, 1, is passed on to the notice list.
		assertEquals(1, own.getIntExtra("materialGroupsNumber", 0));

		// I6: the team leader prices the line and sends the quote.
		Activity pub = start(new Intent("com.bravatia.groupspublic").putExtra("noticeId", pid).putExtra("siteid", site.id));
		await(() -> Materials.rows(pub, R.id.table_row_lv) == 1);
		Materials.row(pub, R.id.table_row_lv, 0).performClick();
		click(pub, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("45.5");
		inDialog(R.id.sure_btn).performClick();
		assertEquals("总计：1365.00", text(pub, R.id.total_price_tv));
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价成功");

		// I5: the company user sees the quote, opens it and accepts it; the team joins the site.
		signIn(company, site);
		Intent offers = new Intent("com.bravatia.groupsneedinfos");
		offers.putExtra("noticeId", pid);
		Activity list = start(offers);
		await(() -> Materials.rows(list, R.id.xlv_activity_groups_main) > 2);
		ListView xlv = list.findViewById(R.id.xlv_activity_groups_main);
		assertTrue(texts(xlv.getAdapter().getView(1, null, xlv)).contains("王班长"));
		// Position 1 is the first quote row, the leader's.
		xlv.performItemClick(null, 1, 1);
		Activity quote = next(list);
		await(() -> text(quote, R.id.total_price_tv).equals("总价：1365.0"));
		await(() -> text(quote, R.id.textView_activity_groups_need_info_tel).contains(leader.tel));
		// This button accepts the quote, as the 已确认报价 toast and the leader's new site membership
		// confirm.
		click(quote, R.id.relativelayout_reply_cancel_btn);
		awaitToast("已确认报价");
		// Accepting puts the leader among the site's members with role 5.
		assertEquals("5", site.members.get(leader.id));

		// I11, I14, I13: the team leader adds a member, signs him in, and his day shows.
		signIn(leader, site);
		Activity roster = start(new Intent("com.bravatia.groupsremember"));
		click(roster, R.id.button_activity_groups_remember_stu);
		((EditText) inDialog(R.id.row1_et)).setText("李木工");
		((EditText) inDialog(R.id.row2_et)).setText("0");
		inDialog(R.id.sure_btn).performClick();
		await(() -> Materials.rows(roster, R.id.table_row_lv) == 1);
		click(roster, R.id.button_activit_groups_remember_qian);
		Activity sign = next(roster);
		await(() -> Materials.rows(sign, R.id.table_row_lv) == 1);
		// Ticks the only member's box before submitting the sign-in.
		Materials.row(sign, R.id.table_row_lv, 0).findViewById(R.id.checkBox_table_row_sign).performClick();
		click(sign, R.id.button_activity_groups_sign_stim);
		awaitToast(" 签到成功（注：当天重复签到无效）");
		// A successful sign-in finishes the sign screen.
		assertTrue(sign.isFinishing());
		// A fresh roster screen is started so the total is loaded after the sign-in.
		Activity roster2 = start(new Intent("com.bravatia.groupsremember"));
		await(() -> text(roster2, R.id.total_price_tv).equals("总计工时：1天"));
		ListView members = roster2.findViewById(R.id.table_row_lv);
		// On this list the member's row is clicked at position 0.
		members.performItemClick(null, 0, 0);
		Activity hours = next(roster2);
		await(() -> Materials.rows(hours, R.id.table_row_lv_dialog) == 1);
		assertEquals("李木工", text(hours, R.id.textView_groups_remember_dialog_twoo_title));
	}
}
