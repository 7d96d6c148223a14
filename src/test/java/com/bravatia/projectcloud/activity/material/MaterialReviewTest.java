/*
 * Follows a need posted by site staff through approval: it goes to the site owner, who reviews it,
 * publishes it to a supplier and then views it. Staff are linked to the boss's site through its
 * members map before either user signs in. The same stored notice is held throughout, so its
 * status can be read after each step without fetching it again.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.addressbook.MaterialAddressActivity;

import org.junit.Test;

import java.util.Arrays;

import stubserver.GroupsApi;
import stubserver.Store;

/**
 * Site staff post a material need for review (J3), the boss reviews and publishes it to a
 * supplier (J4, E10) and reads the purchase he posted (J5).
 */
public class MaterialReviewTest extends AppTestBase {

	@Test
	public void staffNeedReviewedPublishedAndRead() throws Exception {
		Store.User boss = Materials.user(server, "1", "冯总");
		Store.User staff = Materials.user(server, "2", "陈施工");
		Store.User supplier = Materials.user(server, "6", "褚木业");
		Store.Site site = server.store().addSite(boss.id, "玄武湖畔");
		// Adds the staff user to the boss's site members, so he works on that site when signed in
		// with it.
		site.members.put(staff.id, "2");

		// J3 by site staff: the need goes to the boss for review.
		signIn(staff, site);
		AddMaterialActivity add = start(new Intent("com.bravatia.addmaterial"));
		await(() -> "钢材".equals(text(add, R.id.textView_activity_add_material_type)));
		click(add, R.id.textView_activity_add_material_type);
		// Choosing a type other than the default changes the goodtpid checked below.
		pick("木材");
		type(add, R.id.textView_activity_add_material_title, "模板木方");
		click(add, R.id.add_row);
		((EditText) inDialog(R.id.row1_et)).setText("木方");
		((EditText) inDialog(R.id.row2_et)).setText("松木");
		((EditText) inDialog(R.id.row3_et)).setText("300");
		((EditText) inDialog(R.id.row4_et)).setText("根");
		inDialog(R.id.sure_btn).performClick();
		click(add, R.id.textView_activity_add_material_time);
		Materials.pickDate(5);
		click(add, R.id.textView_add_material_dao);
		Materials.pickDate(8);
		click(add, R.id.button_activity_add_material_stim);
		// A need from staff is stored with status "0" and is addressed only to the site owner,
		// with no supplier yet.
		awaitToast("已提交审批");
		GroupsApi.Notice pending = Materials.need(server, "模板木方");
		assertEquals("0", pending.status);
		assertEquals(Arrays.asList(boss.id), pending.to);
		assertEquals("63", pending.goodtpid);
		assertEquals("根", pending.lines.get(0).unit);

		// J4: the boss opens it from the hub's review kind; the form comes filled; he publishes it.
		signIn(boss, site);
		ManageMaterialActivity hub = start(new Intent("com.bravatia.manageMaterial"));
		// Two entries and nothing to tap: the boss's default kind has no needs yet.
		await(() -> Materials.rows(hub, R.id.xlv_activity_material_main) == 2);
		click(hub, R.id.textView_activity_manage_type);
		pick("待审批的需求");
		// After the review kind is picked, three entries means the one pending need is at index 1.
		await(() -> Materials.rows(hub, R.id.xlv_activity_material_main) == 3);
		Materials.tapRow(hub, R.id.xlv_activity_material_main, 1);
		AddMaterialActivity review = next(hub);
		// The review reopens AddMaterialActivity with the stored need already loaded into it.
		await(() -> Materials.rows(review, R.id.table_row_lv) == 1);
		assertEquals("模板木方", text(review, R.id.textView_activity_add_material_title));
		assertEquals("木材", text(review, R.id.textView_activity_add_material_type));
		// the header stands over its columns: number, name, brand, quantity/unit
		assertEquals("1 木方 松木 300/根", texts(Materials.row(review, R.id.table_row_lv, 0)).trim());
		assertEquals("品牌", text(review, R.id.table_title_tv03));
		click(review, R.id.button_activity_add_material_stim);
		MaterialAddressActivity address = next(review);
		await(() -> Materials.rows(address, R.id.listView_activity_material_address) > 0);
		tickRecipient(address, supplier.com);
		awaitToast("发布成功");
		// Publishing moves the same record's status from "0" to "3".
		assertEquals("3", pending.status);

		// J5: the published need in the hub's first kind, and its sheet.
		ManageMaterialActivity hub2 = start(new Intent("com.bravatia.manageMaterial"));
		await(() -> Materials.rows(hub2, R.id.xlv_activity_material_main) == 3);
		// The published need now appears at index 1 of the hub's default kind.
		Materials.tapRow(hub2, R.id.xlv_activity_material_main, 1);
		ManageMaterialInfoActivity info = next(hub2);
		await(() -> Materials.rows(info, R.id.table_row_lv) == 1);
		assertTrue(texts(Materials.row(info, R.id.table_row_lv, 0)).contains("松木"));
		assertEquals("货到现金支付", text(info, R.id.textView_activity_manage_info_zhifu));
	}
}
