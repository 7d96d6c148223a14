/*
 * Drives three screens straight from their classes or intents: a supplier saves a priced product
 * with a photo, the floor plan screen steps through a plan's pictures, and the site sheet shows
 * the site chosen at sign-in. Each part checks either the stub server's store or what the screen
 * shows.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.activity.set.MaterialAddProductActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MaterialApi;
import stubserver.Store;

/** J16 the screens nothing starts: a priced product with a picture, the floor plan pictures, the site sheet of site 1. */
public class UnstartedMaterialScreensTest extends AppTestBase {

	@Test
	public void pricedProductPicturesAndSiteSheet() throws Exception {
		Store.User supplier = Materials.user(server, "6", "韩卫浴");
		Store.User company = Materials.user(server, "1", "杨经理");

		signIn(supplier, null);
		MaterialAddProductActivity add = start(MaterialAddProductActivity.class);
		type(add, R.id.et_name, "恒温花洒");
		type(add, R.id.et_money, "899");
		// The picture view opens a chooser dialog; its positive button leads to the picture that
		// takePhoto then supplies.
		click(add, R.id.iv_show);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(add);
		click(add, R.id.btSave);
		// The product is stored with the price in hundredths, so the typed 899 must arrive as
		// "89900", and its pic must not be empty.
		await(() -> server.store().area(MaterialApi.Data.class).products.values().stream()
				.anyMatch(p -> p.uid.equals(supplier.id) && p.title.equals("恒温花洒") && p.price.equals("89900") && !p.pic.isEmpty()));

		MaterialProjectInfo plan = new MaterialProjectInfo();
		// Two pictures, so the second tap on the image runs past the last one and the screen
		// answers with the toast about starting again at the first.
		plan.setPic("[{\"pic\":\"/a.png\"},{\"pic\":\"/b.png\"}]");
		Activity pictures = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddMaterialImageActivity.class).putExtra("matepro", plan));
		click(pictures, R.id.imageView_activity_add_material_image);
		click(pictures, R.id.imageView_activity_add_material_image);
		awaitToast("您重新看第一张");

		// The site sheet shows the site chosen on the home page, asked for as the signed-in user.
		server.store().addSite(supplier.id, "别家工地");
		// A site of another user is added first, so the sheet passes only if it loads the site
		// given to signIn rather than the first site in the store.
		Store.Site mine = server.store().addSite(company.id, "秦淮人家");
		String owner = company.name;
		// The stored worktime is what the date field must show, formatted as the assertion below
		// expects.
		mine.fields.put("worktime", "1700049600");
		signIn(company, mine);
		Activity scene = start(SceneMaterialActivity.class);
		await(() -> owner.equals(text(scene, R.id.textView_activity_scene_material_name)));
		assertEquals("2023-11-15", text(scene, R.id.textView_activity_scene_material_date));
		click(scene, R.id.button_activity_scene_material_pingmian);
		assertEquals(CheckoutActivity.class, next(scene).getClass());
	}
}
