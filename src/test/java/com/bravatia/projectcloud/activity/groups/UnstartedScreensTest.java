package com.bravatia.projectcloud.activity.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.activity.SincereRecordActivity;

import org.junit.Test;

import stubserver.Store;

/** I17 the screens nothing starts: the site sheet and quotation sheet of the chosen site, the integrity record form. */
public class UnstartedScreensTest extends AppTestBase {

	@Test
	public void siteSheetsAndRecordForm() throws Exception {
		Store.User company = Teams.user(server, "1", "何经理");
		// The sheets show the site chosen on the home page, asked for as the signed-in user.
		Store.Site one = server.store().addSite(company.id, "一号工地");
		// its start, in seconds: noon of 2023-11-15 (UTC)
		one.fields.put("worktime", "1700049600");
		signIn(company, one);
		String owner = server.store().user(one.uid).name;

		Activity scene = start(GroupsSceneActivity.class);
		await(() -> text(scene, R.id.textView_activity_scene_material_name).equals(owner));
		assertEquals("2023-11-15", text(scene, R.id.textView_activity_scene_material_date));
		click(scene, R.id.button_activity_groups_scene_pingmian);
		Activity plan = next(scene);
		assertEquals(CheckoutActivity.class, plan.getClass());
		assertNotNull(plan.getIntent().getExtras().getSerializable("matepro"));

		Activity quotation = start(GroupsQuotationActivity.class);
		await(() -> text(quotation, R.id.textView_activity_purchase_orders_name).equals(owner));
		assertEquals("2023-11-15", text(quotation, R.id.textView_activity_purchase_orders_date));

		Activity record = start(SincereRecordActivity.class);
		assertNotNull(record.findViewById(R.id.editText_activity_sincere_record_title));
		assertEquals("提交", text(record, R.id.button_activity_sincere_record_stm));
	}
}
