/*
 * Covers two settings flows. A company records a cooperating supplier by name and phone, which
 * then shows up in his hub. A supplier adds a brand with a photo, replaces that photo, then
 * deletes the brand. The photo steps rely on the chooser dialog's positive button and takePhoto,
 * and on answering an activity started for result.
 */
package com.bravatia.projectcloud.activity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.set.AddSetMaterialActivity;
import com.bravatia.projectcloud.activity.set.BrandListActivity;
import com.bravatia.projectcloud.activity.set.MaterialAddBrandActivity;
import com.bravatia.projectcloud.activity.set.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MaterialApi;
import stubserver.PartnersApi;
import stubserver.Store;

/** From the settings screen: cooperating suppliers (J10) and a supplier's brands (J15). */
public class MaterialSettingsTest extends AppTestBase {

	@Test
	public void companyAddsACooperatingSupplier() throws Exception {
		Store.User company = Materials.user(server, "1", "卫经理");
		Store.User supplier = Materials.user(server, "6", "蒋涂料");
		signIn(company, null);
		SetActivity set = start(SetActivity.class);
		click(set, R.id.add_material);
		AddSetMaterialActivity a = next(set);
		click(a, R.id.add_company_manager);
		// The add dialog is the latest one shown; its second and third fields take the supplier's
		// name and phone.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.row2_et)).setText(supplier.name);
		((EditText) d.findViewById(R.id.row3_et)).setText(supplier.tel);
		d.findViewById(R.id.sure_btn).performClick();
		await(() -> Materials.rows(a, R.id.add_company_manager_lv) == 1);
		// The entry is stored as a hang under the company's uid, carrying the supplier's phone and
		// identity id.
		PartnersApi.Hang h = server.store().area(PartnersApi.Data.class).hangs.stream()
				.filter(x -> x.uid.equals(company.id)).findFirst().get();
		assertEquals(supplier.tel, h.tel);
		assertEquals("6", h.iden_id);
		// The suppliers he recorded are his: the hub's 我的材料商 lists them.
		ManageMaterialActivity hub = start(new Intent("com.bravatia.manageMaterial"));
		// Two entries means the company has nothing in the hub's default kind yet.
		await(() -> Materials.rows(hub, R.id.xlv_activity_material_main) == 2);
		click(hub, R.id.textView_activity_manage_type);
		pick("我的材料商");
		await(() -> Materials.rows(hub, R.id.xlv_activity_material_main) == 3);
		assertTrue(texts(Materials.row(hub, R.id.xlv_activity_material_main, 1)).contains(supplier.name));
	}

	@Test
	public void supplierAddsAndDeletesABrand() throws Exception {
		Store.User supplier = Materials.user(server, "6", "沈灯具");
		signIn(supplier, null);
		SetActivity set = start(SetActivity.class);
		click(set, R.id.fill_my_brand);
		BrandListActivity brands = next(set);
		click(brands, R.id.bt_upload);
		MaterialAddBrandActivity add = next(brands);
		type(add, R.id.et_name, "欧普");
		click(add, R.id.btSave);
		// Saving without a photo is refused before anything is stored.
		awaitToast("请选择照片");
		click(add, R.id.iv_show);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(add);
		// The picked picture deleted: back to the placeholder, then a new one.
		click(add, R.id.iv_show);
		// Answers the screen started for result with request code 22 and a tage extra of -1. The
		// image view must then still hold a bitmap.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 22, new Intent().putExtra("tage", -1));
		assertNotNull(((BitmapDrawable) add.<ImageView>findViewById(R.id.iv_show).getDrawable()).getBitmap());
		click(add, R.id.iv_show);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(add);
		click(add, R.id.btSave);
		// The brand is saved asynchronously, so the test polls the store for it.
		await(() -> brand(supplier) != null);
		assertTrue(brand(supplier).pic.length() > 0);

		BrandListActivity again = start(new Intent("com.bravatia.brandListActivity"));
		// Three entries means the one brand is at index 1.
		await(() -> Materials.rows(again, R.id.lv_product) == 3);
		assertTrue(texts(Materials.row(again, R.id.lv_product, 1)).contains("欧普"));
		Materials.tapRow(again, R.id.lv_product, 1);
		// Tapping a brand asks for confirmation; the positive button deletes it, and the list
		// drops to two entries.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> Materials.rows(again, R.id.lv_product) == 2);
		assertEquals(null, brand(supplier));
	}

	/**
	 * Returns the first brand whose uid matches, or null. This test's supplier has at most one
	 * brand.
	 */
	private static MaterialApi.Brand brand(Store.User u) {
		return server.store().area(MaterialApi.Data.class).brands.values().stream().filter(b -> b.uid.equals(u.id))
				.findFirst().orElse(null);
	}
}
