/*
 * Seeds three notices, two sent to one team leader and one to another, then opens that leader's
 * notice list. Only his two notices must appear, the later-published one first in red and the
 * earlier one in white. Clicking a row starts the pricing screen with the notice id. There the
 * share popup opens and closes once the WeChat choice is clicked.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.OwnAnnouncementActivity;

import org.junit.Test;

import stubserver.Store;

/** I15 my notices: the notices sent to a team leader, the new ones red, a row opens pricing (I6), which shares. */
public class OwnAnnouncementActivityTest extends AppTestBase {

	@Test
	public void newNoticesFirstAndRed() throws Exception {
		Store.User company = Teams.user(server, "1", "孙经理");
		Store.User leader = Teams.user(server, "5", "周班长");
		Store.User other = Teams.user(server, "5", "吴班长");
		Store.Site site = server.store().addSite(company.id, "秦淮人家");
		Teams.publish(server, company, site, "旧公告", leader);
		// Published after 旧公告, so this one is the newer and is expected at the top.
		Teams.publish(server, company, site, "新公告", leader);
		Teams.publish(server, company, site, "别人的公告", other);

		signIn(leader, site);
		Activity own = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OwnAnnouncementActivity.class)
				.putExtra("materialGroupsNumber", 1));
		await(() -> Teams.xrows(own, R.id.xlv_activity_groups_main) == 2);
		ListView lv = own.findViewById(R.id.xlv_activity_groups_main);
		// Adapter positions 1 and 2 are the two data rows, each drawn fresh from the adapter.
		TextView first = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_name);
		TextView second = lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_name);
		assertEquals("新公告", first.getText().toString());
		assertEquals(Color.RED, first.getCurrentTextColor());
		assertEquals("旧公告", second.getText().toString());
		assertEquals(Color.WHITE, second.getCurrentTextColor());
		lv.performItemClick(null, 1, 1);
		Activity pub = next(own);
		assertEquals(GroupsPublicActivity.class, pub.getClass());
		assertTrue(pub.getIntent().getStringExtra("noticeId") != null);

		// I6 sharing the notice: the share window offers WeChat, which takes the link.
		await(() -> "新公告".equals(text(pub, R.id.textView_activity_add_material_title)));
		click(pub, R.id.share);
		// The share window is a PopupWindow, so it is fetched from the application's shadow rather
		// than from the dialogs.
		android.widget.PopupWindow share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.popup_window_share_wechat).performClick();
		// Picking WeChat must dismiss the window.
		assertTrue(!share.isShowing());
	}
}
