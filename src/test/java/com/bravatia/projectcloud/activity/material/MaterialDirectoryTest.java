/*
 * Seeds the store with a supplier that has a team type, a brand, a category and one product. A
 * company user then goes through the type directory, the supplier's profile and its product list.
 * Records are written straight into the material area, each with an id from nextId so they don't
 * collide, and the product's cid ties it to the category. Each screen is reached with next() from
 * the one before, so the steps only work in this order.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.bottom.MaterialBusinessStorehouseActivity;
import com.bravatia.projectcloud.activity.set.ProductListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.GroupsApi;
import stubserver.MaterialApi;
import stubserver.Store;

/** The supplier directory by material type (J1), a supplier's profile (J9) and its catalogue. */
public class MaterialDirectoryTest extends AppTestBase {

	@Test
	public void directoryByTypeProfileAndCatalogue() throws Exception {
		Store.User company = Materials.user(server, "1", "钱经理");
		Store.User supplier = Materials.user(server, "6", "孙水泥");
		MaterialApi.Data d = server.store().area(MaterialApi.Data.class);
		// a cement supplier (known type 62) with a brand, a category and a product
		server.store().area(GroupsApi.Data.class).teamTypes.put(supplier.id, new ArrayList<String>(Arrays.asList("62")));
		MaterialApi.Brand b = new MaterialApi.Brand();
		b.id = d.nextId();
		b.uid = supplier.id;
		b.title = "海螺";
		b.pic = "";
		d.brands.put(b.id, b);
		MaterialApi.Cat c = new MaterialApi.Cat();
		c.id = d.nextId();
		c.uid = supplier.id;
		c.title = "硅酸盐水泥";
		d.cats.put(c.id, c);
		MaterialApi.Good g = new MaterialApi.Good();
		g.id = d.nextId();
		g.uid = supplier.id;
		// Linking the good to the category makes the product list show it under that category's
		// heading.
		g.cid = c.id;
		g.name = "P.O 42.5";
		g.norms = "50kg/袋";
		g.price = "25";
		g.intro = "";
		g.pic = "";
		d.goods.put(g.id, g);

		// J1: the directory, the cement type picked from the pop-up.
		signIn(company, server.store().addSite(company.id, "梧桐苑"));
		MaterialBusinessStorehouseActivity dir = start(new Intent("com.bravatia.materialbusinessstorehouse"));
		// rows() counts every adapter entry, and a list with one product counts 3 with the product
		// at index 1. More than two therefore means at least one real entry has loaded under the
		// default type.
		await(() -> "钢材".equals(text(dir, R.id.textView_activity_groups_main_type)) && Materials.rows(dir, R.id.xlv_activity_material_main) > 2);
		click(dir, R.id.textView_activity_groups_main_type);
		pick("水泥");
		await(() -> "水泥".equals(text(dir, R.id.textView_activity_groups_main_type)) && Materials.rows(dir, R.id.xlv_activity_material_main) > 2);
		// If the supplier is never found, row stays -1 and the row() call below fails instead of
		// passing quietly.
		int row = -1;
		// The loop starts at 1 and stops before the last index, skipping the first and last
		// entries, which are not data rows.
		for (int i = 1; i < Materials.rows(dir, R.id.xlv_activity_material_main) - 1; i++) {
			if (texts(Materials.row(dir, R.id.xlv_activity_material_main, i)).contains(supplier.name)) {
				row = i;
			}
		}
		assertTrue(texts(Materials.row(dir, R.id.xlv_activity_material_main, row)).contains("海螺"));

		// J9: the supplier's profile, then its products.
		Materials.tapRow(dir, R.id.xlv_activity_material_main, row);
		MaterialGoodsActivity profile = next(dir);
		await(() -> supplier.com.equals(text(profile, R.id.site_name_et)));
		assertEquals(supplier.tel, text(profile, R.id.phone_et));
		assertTrue(reachable(profile, R.id.tv_type) && reachable(profile, R.id.textView_native_place)
				&& reachable(profile, R.id.imageButton_activity_material_goods_black));
		click(profile, R.id.button_products);
		ProductListActivity products = next(profile);
		// Three entries means exactly one product, at index 1.
		await(() -> Materials.rows(products, R.id.lv_product) == 3);
		assertEquals("硅酸盐水泥", text(products, R.id.textView_activity_datum_type));
		assertTrue(texts(Materials.row(products, R.id.lv_product, 1)).contains("P.O 42.5"));
		// a refresh reloads the supplier's products, not the company's own
		Materials.pullToRefresh(products, R.id.lv_product);
		await(() -> Materials.rows(products, R.id.lv_product) == 3);
		assertTrue(texts(Materials.row(products, R.id.lv_product, 1)).contains("P.O 42.5"));
	}
}
