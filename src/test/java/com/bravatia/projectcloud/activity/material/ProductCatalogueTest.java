/*
 * Walks a supplier through his catalogue from the settings screen: creating a category, adding a
 * product with a camera photo, viewing it, and changing its price. After each screen the store's
 * record is read with good(). The list is reopened with start() to check what it then shows. The
 * category has to exist before the upload button opens the product form.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.set.AddProductActivity;
import com.bravatia.projectcloud.activity.set.ProductInfoActivity;
import com.bravatia.projectcloud.activity.set.ProductListActivity;
import com.bravatia.projectcloud.activity.set.SetActivity;
import com.bravatia.projectcloud.activity.set.UpdateProductActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.MaterialApi;
import stubserver.Store;

/**
 * A supplier's catalogue (J11): a category, a product with a photo (J12), viewing it (J13) and
 * editing it (J14), reached from the settings screen.
 */
public class ProductCatalogueTest extends AppTestBase {

	/**
	 * Returns the first good whose uid matches, or null. The supplier here adds only one.
	 */
	private static MaterialApi.Good good(Store.User u) {
		return server.store().area(MaterialApi.Data.class).goods.values().stream().filter(g -> g.uid.equals(u.id))
				.findFirst().orElse(null);
	}

	@Test
	public void supplierAddsEditsAndFindsAProduct() throws Exception {
		Store.User supplier = Materials.user(server, "6", "郑五金");
		signIn(supplier, null);

		// J11: from the settings screen to the catalogue; a first category.
		SetActivity set = start(SetActivity.class);
		click(set, R.id.fill_my_product);
		ProductListActivity list = next(set);
		click(list, R.id.add_type);
		AlertDialog typeDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) typeDialog.findViewById(R.id.et_dialog_confirmphoneguardpswd)).setText("五金");
		typeDialog.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd).performClick();
		// The new category becomes the list's type heading.
		await(() -> "五金".equals(text(list, R.id.textView_activity_datum_type)));

		// J12: a product with a photo from the camera.
		click(list, R.id.bt_upload);
		AddProductActivity add = next(list);
		type(add, R.id.et_name, "不锈钢合页");
		type(add, R.id.et_standard, "4寸");
		type(add, R.id.et_price, "12.5");
		type(add, R.id.et_describe, "加厚");
		click(add, R.id.textView3);
		// Publishing without a photo is refused; the photo is then taken through the chooser.
		awaitToast("请选择照片");
		click(add, R.id.img);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(add);
		click(add, R.id.textView3);
		awaitToast("发布成功");
		MaterialApi.Good g = good(supplier);
		assertEquals("不锈钢合页", g.name);
		assertEquals("12.5", g.price);
		// The stored pic is resolved against target/stub-uploads. A non-empty file shows the
		// photo's bytes arrived.
		assertTrue(new File("target/stub-uploads", g.pic).length() > 0);

		// J11: the catalogue lists it; J13: its details.
		ProductListActivity again = start(new Intent("com.jskj.projectcloud.productListActivity"));
		// Three entries means the one product is at index 1.
		await(() -> Materials.rows(again, R.id.lv_product) == 3);
		assertTrue(texts(Materials.row(again, R.id.lv_product, 1)).contains("不锈钢合页"));
		Materials.tapRow(again, R.id.lv_product, 1);
		ProductInfoActivity info = next(again);
		assertEquals("12.5", text(info, R.id.TextView02));

		// J14: a new price.
		click(info, R.id.submit_btn);
		UpdateProductActivity update = next(info);
		// The edit form opens already filled from the product.
		assertEquals("不锈钢合页", text(update, R.id.et_name));
		type(update, R.id.et_price, "13");
		click(update, R.id.btSave);
		awaitToast("修改成功");
		// Only the price changes; the name stays as it was.
		assertEquals("13", good(supplier).price);
		assertEquals("不锈钢合页", good(supplier).name);
		ProductListActivity third = start(new Intent("com.jskj.projectcloud.productListActivity"));
		await(() -> Materials.rows(third, R.id.lv_product) == 3);
		assertTrue(texts(Materials.row(third, R.id.lv_product, 1)).contains("13"));
	}
}
