/*
 * Opens the floor-plan screen twice. With a null "matepro" extra it reports that there is no plan
 * and hides the image. Reached from the notice screen's plan button, it pages through the site's
 * two pictures as the image is tapped.
 */
package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.CheckoutActivity;

import org.junit.Test;

import stubserver.Store;

/** I16 the site's floor plan, from a notice's 平面图 button, before and after the site's reply. */
public class CheckoutActivityTest extends AppTestBase {

	@Test
	public void floorPlanPagesAndNullSite() throws Exception {
		Store.User company = Teams.user(server, "1", "陈经理");
		Store.Site site = server.store().addSite(company.id, "河西新城");
		// Two pictures give the page counter its total of 2.
		site.pics.add("plan1.png");
		site.pics.add("plan2.png");
		signIn(company, site);

		// Tapped before the site's reply: "matepro" is null.
		Activity empty = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CheckoutActivity.class)
				.putExtra("matepro", (java.io.Serializable) null));
		assertEquals("暂无平面图", text(empty, R.id.tv_loading));
		assertEquals(View.GONE, empty.findViewById(R.id.ImageView01).getVisibility());

		Activity add = start(new Intent("com.bravatia.groupsAddAnnouncementActivity"));
		await(() -> text(add, R.id.textView_activity_groups_add_announcement_name).equals("陈经理"));
		click(add, R.id.button_activity_groups_add_announcement_pingmian);
		Activity plan = next(add);
		assertEquals("第1张，共2张", text(plan, R.id.tv_loading));
		// Each tap on the image moves to the next picture and updates the counter.
		click(plan, R.id.ImageView01);
		assertEquals("第2张，共2张", text(plan, R.id.tv_loading));
	}
}
