/*
 * Each test breaks one rule of the material screens and checks for the refusal toast, and where it
 * matters that nothing was stored. The need helper builds a notice straight in the groups area, so
 * the quote tests can start at the quote screen without going through the posting form.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.set.ProductListActivity;

import org.junit.Test;

import stubserver.GroupsApi;
import stubserver.Store;

/** The rules the material jobs rest on: what a need and a quote must carry, who may quote, products need a category. */
public class MaterialRulesTest extends AppTestBase {

	/** A need of company's on site sent to supplier, one line of 10 pieces (as addPurchase stores it). */
	private static GroupsApi.Notice need(Store.User company, Store.Site site, Store.User supplier, String title) {
		// Ids for both the notice and its line come from the area's nextId. The notice's to list
		// holds only the given supplier, and only that list decides who counts as asked.
		GroupsApi.Data d = server.store().area(GroupsApi.Data.class);
		GroupsApi.Notice n = new GroupsApi.Notice();
		n.id = d.nextId();
		n.uid = company.id;
		n.siteid = site.id;
		n.title = title;
		// The time is in Unix seconds, the same unit as the "1700000000" addtime used elsewhere.
		// All three times share this one value.
		n.addtime = String.valueOf(System.currentTimeMillis() / 1000);
		n.endtime = n.addtime;
		n.arrivaltime = n.addtime;
		n.paymode = "1";
		n.postpone = "1";
		n.goodtpid = "64";
		n.invoice = "2";
		n.type = "1";
		n.matIden = "";
		n.status = "1";
		n.to.add(supplier.id);
		GroupsApi.Line l = new GroupsApi.Line();
		l.id = d.nextId();
		l.name = "地砖";
		l.unit = "片";
		l.num = "10";
		l.brand = "马可波罗";
		n.lines.add(l);
		d.notices.put(n.id, n);
		return n;
	}

	@Test
	public void aNeedNeedsRowsAndAnArrivalDate() throws Exception {
		Store.User company = Materials.user(server, "1", "朱经理");
		signIn(company, server.store().addSite(company.id, "雨花台"));
		AddMaterialActivity add = start(new Intent("com.bravatia.addmaterial"));
		type(add, R.id.textView_activity_add_material_title, "瓷砖");
		// With only a title and no rows, the content toast appears first, so rows are checked
		// before dates.
		click(add, R.id.button_activity_add_material_stim);
		awaitToast("请填写发布的内容！");
		click(add, R.id.add_row);
		((EditText) inDialog(R.id.row1_et)).setText("地砖");
		((EditText) inDialog(R.id.row2_et)).setText("东鹏");
		((EditText) inDialog(R.id.row3_et)).setText("100");
		((EditText) inDialog(R.id.row4_et)).setText("片");
		inDialog(R.id.sure_btn).performClick();
		click(add, R.id.button_activity_add_material_stim);
		// With a row but no dates picked, the arrival date is what is missing.
		awaitToast("请选择到货日期！");
		// Neither refused attempt left a need in the store.
		assertEquals(null, Materials.need(server, "瓷砖"));
	}

	@Test
	public void aQuotePricesEveryLineAndOnlyFromThoseAsked() throws Exception {
		Store.User company = Materials.user(server, "1", "秦经理");
		Store.User asked = Materials.user(server, "6", "尤瓷砖");
		Store.User other = Materials.user(server, "6", "许瓷砖");
		Store.Site site = server.store().addSite(company.id, "莫愁湖");
		GroupsApi.Notice n = need(company, site, asked, "地砖询价");

		signIn(asked, null);
		// Opens the quote screen directly with the noticeId and siteid extras, skipping the hub.
		GoodsPublicActivity pub = start(new Intent("com.bravatia.goodspublic").putExtra("noticeId", n.id).putExtra("siteid", site.id));
		await(() -> Materials.rows(pub, R.id.table_row_lv) == 1);
		// The asked supplier sends without pricing the line, and a zero price is refused because
		// every line must be priced.
		click(pub, R.id.button_activity_add_material_stim);
		awaitToast("报价不允许为0（需全部报价）！");

		// This supplier is not in the notice's to list. His priced quote is refused, and the store
		// keeps no quote for the notice.
		signIn(other, null);
		GoodsPublicActivity stranger = start(new Intent("com.bravatia.goodspublic").putExtra("noticeId", n.id).putExtra("siteid", site.id));
		await(() -> Materials.rows(stranger, R.id.table_row_lv) == 1);
		Materials.row(stranger, R.id.table_row_lv, 0).performClick();
		click(stranger, R.id.edit_row);
		((EditText) inDialog(R.id.editText_price)).setText("6");
		inDialog(R.id.sure_btn).performClick();
		click(stranger, R.id.button_activity_add_material_stim);
		awaitToast("您不能对该公告报价");
		assertTrue(server.store().area(GroupsApi.Data.class).quotes.values().stream().noneMatch(q -> q.pid.equals(n.id)));
	}

	@Test
	public void aProductNeedsACategory() throws Exception {
		signIn(Materials.user(server, "6", "何石材"), null);
		// A new supplier has no category yet, so uploading a product is refused.
		ProductListActivity list = start(new Intent("com.jskj.projectcloud.productListActivity"));
		click(list, R.id.bt_upload);
		awaitToast("请选择产品类型");
	}
}
