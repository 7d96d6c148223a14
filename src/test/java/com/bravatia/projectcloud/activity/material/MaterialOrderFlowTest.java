package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.addressbook.MaterialAddressActivity;
import com.bravatia.projectcloud.activity.home.HomePageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import stubserver.GroupsApi;
import stubserver.SettingsApi;
import stubserver.Store;

/**
 * The chain of a material order: from the home page a company user posts a material need (J2, J3) to a
 * supplier (E10), the supplier quotes prices (J7), the company user accepts a quote (J6) and the
 * purchase order shows the agreed prices (J8).
 */
public class MaterialOrderFlowTest extends AppTestBase {

	@Test
	public void needQuoteAcceptOrder() throws Exception {
		Store.User company = Materials.user(server, "1", "周经理");
		Store.User supplier = Materials.user(server, "6", "吴建材");
		Store.Site site = server.store().addSite(company.id, "紫金花园");

		// J2, J3: the home page's materials entry, the hub's upload button, the form.
		signIn(company, site);
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.RelativeLayout_activity_home_page_material);
		ManageMaterialActivity hub = next(home);
		await(() -> "我发布的需求".equals(text(hub, R.id.textView_activity_manage_type)));
		click(hub, R.id.button_activity_datum_shangchuan);
		AddMaterialActivity add = next(hub);
		await(() -> "钢材".equals(text(add, R.id.textView_activity_add_material_type)));
		type(add, R.id.textView_activity_add_material_title, "钢筋采购");
		click(add, R.id.add_row);
		((EditText) inDialog(R.id.row1_et)).setText("螺纹钢");
		((EditText) inDialog(R.id.row2_et)).setText("沙钢");
		((EditText) inDialog(R.id.row3_et)).setText("20");
		((EditText) inDialog(R.id.row4_et)).setText("吨");
		inDialog(R.id.sure_btn).performClick();
		assertEquals(1, Materials.rows(add, R.id.table_row_lv));
		click(add, R.id.textView_activity_add_material_time);
		Materials.pickDate(10);
		click(add, R.id.textView_add_material_dao);
		Materials.pickDate(20);
		// the invoice details, asked for when an invoice is wanted
		add.findViewById(R.id.radioButton_activity_add_material_ok).performClick();
		await(() -> inDialog(R.id.button_activity_dialog_material_stim) != null);
		String[][] invoice = { { "editText_activity_dialog_materal_unit_name", "周经理公司" },
				{ "EditText_activity_dialog_material_duty_paragraph", "91320100MA1X" }, { "EditText_activity_dialog_material_register_register", "中山路1号" },
				{ "EditText_activity_dialog_material_register_phone", "13912345678" }, { "EditText_activity_dialog_material_bank_open", "南京银行" },
				{ "EditText_activity_dialog_material_bank_open_number", "6222000011112222" }, { "EditText_activity_dialog_material_content", "建材" },
				{ "EditText_activity_dailog_material_harvest_people_name", "周经理" }, { "EditText_activity_dailog_material_harvest_people_number", "13912345678" },
				{ "EditText_activity_dailog_material_harvest_people_address", "中山路1号" } };
		for (String[] f : invoice) {
			((EditText) inDialog(add.getResources().getIdentifier(f[0], "id", add.getPackageName()))).setText(f[1]);
		}
		inDialog(R.id.button_activity_dialog_material_stim).performClick();
		awaitToast("发票信息保存成功");
		assertEquals("南京银行", server.store().area(SettingsApi.Data.class).invoices.get(company.id).get("bank"));
		assertEquals("建材", server.store().area(SettingsApi.Data.class).invoices.get(company.id).get("content"));
		click(add, R.id.button_activity_add_material_stim);

		// E10: the suppliers of that type; the company user ticks one and sends.
		MaterialAddressActivity address = next(add);
		await(() -> Materials.rows(address, R.id.listView_activity_material_address) > 0);
		tickRecipient(address, supplier.com);
		awaitToast("发布成功");
		GroupsApi.Notice need = Materials.need(server, "钢筋采购");
		assertEquals("1", need.type);
		assertEquals("1", need.invoice);
		assertEquals(Arrays.asList(supplier.id), need.to);
		assertEquals("沙钢", need.lines.get(0).brand);
		assertEquals("61", need.goodtpid);
		// J7: the supplier, on no site, sees the need among his open notices on the home page, opens
		// his hub from it, opens the need, prices the line and sends the quote.
		signIn(supplier, null);
		RuntimeEnvironment.getApplication().getSharedPreferences("project", Context.MODE_PRIVATE).edit().remove("ProjectID").commit();
		HomePageActivity supHome = start(HomePageActivity.class);
		await(() -> "1".equals(text(supHome, R.id.TextView_activity_home_page_new_notice)));
		while (shadowOf(supHome).getNextStartedActivity() != null) {
			// screens started before
		}
		click(supHome, R.id.RelativeLayout_activity_home_page_material);
		ManageMaterialActivity supHub = next(supHome);
		await(() -> Materials.rows(supHub, R.id.xlv_activity_material_main) == 3);
		assertFalse(supHub.findViewById(R.id.button_activity_datum_shangchuan).isShown());
		Materials.tapRow(supHub, R.id.xlv_activity_material_main, 1);
		GoodsPublicActivity pub = next(supHub);
		await(() -> Materials.rows(pub, R.id.table_row_lv) == 1);
		assertTrue(texts(Materials.row(pub, R.id.table_row_lv, 0)).contains("沙钢"));
		Materials.row(pub, R.id.table_row_lv, 0).performClick();
		click(pub, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("3500.5");
		inDialog(R.id.sure_btn).performClick();
		assertEquals("总计：70010.00", text(pub, R.id.total_price_tv));
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价成功");
		GroupsApi.Quote quote = server.store().area(GroupsApi.Data.class).quotes.values().stream()
				.filter(q -> q.pid.equals(need.id)).findFirst().get();
		assertEquals("350050", quote.prices.get(need.lines.get(0).id));
		// Quoted, it is no longer open; his hub counts it under 我的报价.
		HomePageActivity supHome2 = start(HomePageActivity.class);
		await(() -> "0".equals(text(supHome2, R.id.TextView_activity_home_page_new_notice)));
		ManageMaterialActivity supHub2 = start(new Intent("com.bravatia.manageMaterial"));
		await(() -> Materials.rows(supHub2, R.id.xlv_activity_material_main) == 3);
		click(supHub2, R.id.textView_activity_manage_type);
		assertTrue(popupRows().contains("我的报价 (1)\n"));

		// J6: the company user picks the quotes kind, opens the need, its quotes, the quote, accepts.
		signIn(company, site);
		ManageMaterialActivity hub2 = start(new Intent("com.bravatia.manageMaterial"));
		await(() -> Materials.rows(hub2, R.id.xlv_activity_material_main) == 3);
		click(hub2, R.id.textView_activity_manage_type);
		pick("材料商报价");
		await(() -> Materials.rows(hub2, R.id.xlv_activity_material_main) == 3);
		Materials.tapRow(hub2, R.id.xlv_activity_material_main, 1);
		MaterialNeedActivity needScreen = next(hub2);
		await(() -> text(needScreen, R.id.textView_stu_material_info).contains("1"));
		click(needScreen, R.id.textView_stu_material_info);
		MaterialNeedInfoActivity quotes = next(needScreen);
		await(() -> Materials.rows(quotes, R.id.xlv_activity_groups_main) == 3);
		Materials.tapRow(quotes, R.id.xlv_activity_groups_main, 1);
		MaterialNeedInfoDetailsActivity details = next(quotes);
		await(() -> text(details, R.id.total_price_tv).equals("总价：70010.0"));
		await(() -> supplier.tel.equals(text(details, R.id.textView_material_need_info_details_tel)));
		click(details, R.id.relativelayout_reply_cancel_btn);
		await(() -> !need.jid.isEmpty());
		assertEquals(supplier.id, need.jid);
		assertEquals("2", need.status);
		assertTrue(site.members.containsKey(supplier.id));

		// J8: the purchase order, from the hub's orders kind, shows the agreed prices and the supplier's reply photo.
		File photo = new File(server.uploadsDir(), "reply" + need.id + ".png");
		writePicture(photo.getPath());
		need.replies.add(new JSONObject().put("name", supplier.name).put("jname", company.name)
				.put("addtime", "1700000000").put("content", "已发货").put("pic", "/" + photo.getName()));
		ManageMaterialActivity hub3 = start(new Intent("com.bravatia.manageMaterial"));
		await(() -> Materials.rows(hub3, R.id.xlv_activity_material_main) == 3);
		click(hub3, R.id.textView_activity_manage_type);
		pick("采购单");
		await(() -> Materials.rows(hub3, R.id.xlv_activity_material_main) == 3);
		Materials.tapRow(hub3, R.id.xlv_activity_material_main, 1);
		PurchaseOrdersActivity order = next(hub3);
		await(() -> Materials.rows(order, R.id.table_row_lv) == 1);
		assertTrue(texts(Materials.row(order, R.id.table_row_lv, 0)).contains("3500.5"));
		assertFalse(order.findViewById(R.id.reply_send_btn).isShown());
		// a row drawn anew shows the photo once it is downloaded (a detached row never gets it posted)
		await(() -> Materials.row(order, R.id.reply_lv_one, 0).<ImageView>findViewById(R.id.imageView_activity_replay_image)
				.getDrawable() instanceof BitmapDrawable);
	}
}
