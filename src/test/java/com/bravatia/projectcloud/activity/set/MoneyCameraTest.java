/*
 * Covers the balance, record and camera screens for an account set up before each test. login adds
 * a user with a new phone number and writes the uid, name, phone and role into the preferences, so
 * screens started directly behave as if signed in. data is the server's money and camera area:
 * tests read orders and cameras from it, and can mark orders paid or add charges and cameras to
 * it. Amounts there are in hundredths and screens show them divided by 100, so 8000 shows as
 * "80.0￥".
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MoneyCameraApi;
import stubserver.Store;

public class MoneyCameraTest extends AppTestBase {
	/**
	 * Set anew by login before each test; every check on orders and cameras filters by this user's
	 * id.
	 */
	private Store.User user;
	private MoneyCameraApi.Data data;

	/** A fresh account, logged in through the prefs as login saves them. */
	@Before
	public void login() throws Exception {
		// The number is "136" and the user count plus one, padded to eight digits: with 5 users
		// stored it is 13600000006.
		user = server.store().addUser(String.format("136%08d", server.store().users().size() + 1), "x");
		user.name = "测试" + user.id;
		user.iden_id = "1";
		// These keys are read by the app as a saved login; "sonid" of "0" is saved along with role
		// "1".
		PreferenceService prefs = new PreferenceService(RuntimeEnvironment.getApplication());
		prefs.save("uid", user.id);
		prefs.save("name", user.name);
		prefs.save("tel", user.tel);
		prefs.save("idenid", "1");
		prefs.save("sonid", "0");
		// Kept so that tests can seed or inspect the same data the screens request.
		data = server.store().area(MoneyCameraApi.Data.class);
	}

	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds row position's view from the adapter, which works even for rows not laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void pick(int position) {
		// Takes the latest popup, so it must be called right after the tap that opens one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private MoneyCameraApi.Order lastOrder() {
		MoneyCameraApi.Order last = null;
		// a copy: the server stand-in's thread may add an order while the test waits
		for (MoneyCameraApi.Order o : data.orders.toArray(new MoneyCameraApi.Order[0])) {
			if (o.uid.equals(user.id)) {
				last = o;
			}
		}
		return last;
	}

	private WXPayEntryActivity balanceScreen() {
		Intent intent = new Intent("com.jskj.projectcloud.wXPayEntryActivity").putExtra("biao", "-1");
		WXPayEntryActivity pay = start(intent);
		// Waits until the screen shows the stored balance as it formats it, e.g. 0 becomes "0.0￥".
		await(() -> text(pay, R.id.textView_activity_wxpay_balance).equals(data.balance(user.id) / 100.0 + "￥"));
		return pay;
	}

	/** C8: a top-up makes an unpaid order; WeChat answers unpaid and the balance stays as it was. */
	@Test
	public void topUpStaysUnpaidAndTheBalanceUnchanged() {
		WXPayEntryActivity pay = balanceScreen();
		assertEquals("0.0￥", text(pay, R.id.textView_activity_wxpay_balance));
		type(pay, R.id.editText_activity_wxpay_money, "50");
		click(pay, R.id.year_btn);
		// The payment answer comes back as an alert, so the test waits until one is showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("支付未完成：未支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		MoneyCameraApi.Order order = lastOrder();
		// The 50 typed is stored as 5000 hundredths.
		assertEquals(5000, order.amount);
		assertFalse(order.paid);
		assertEquals(0, data.balance(user.id));
		assertEquals("0.0￥", text(pay, R.id.textView_activity_wxpay_balance));
	}

	@Test
	public void topUpWithoutAnAmountIsRefused() {
		WXPayEntryActivity pay = balanceScreen();
		click(pay, R.id.year_btn);
		awaitToast("请输入充值金额（整数元）");
		// The refused top-up creates no order at all.
		assertEquals(null, lastOrder());
	}

	/** C9: the pay screen's record link; a top-up paid by the test shows, and the balance's charges. */
	@Test
	public void recordsShowPaidTopUpsAndCharges() {
		WXPayEntryActivity pay = balanceScreen();
		type(pay, R.id.editText_activity_wxpay_money, "80");
		click(pay, R.id.year_btn);
		await(() -> lastOrder() != null);
		// Marks the order paid on the server, since no payment takes place in the test.
		data.markPaid(lastOrder().ordernum);
		Store.Site site = server.store().addSite(user.id, "河西工地" + user.id);
		data.charge(user.id, site.id, 1250, "摄像机流量费");
		// 8000 paid in minus a 1250 charge leaves 6750.
		assertEquals(8000 - 1250, data.balance(user.id));

		click(pay, R.id.textView_activity_wxpay_deduction);
		MoneyDeductionActivity records = next(pay);
		// One record plus two extra items gives 3.
		await(() -> ((ListView) records.findViewById(R.id.xlv_activity_groups_maind)).getAdapter().getCount() == 3);
		View paid = row(records, R.id.xlv_activity_groups_maind, 1);
		assertEquals(lastOrder().ordernum, ((TextView) paid.findViewById(R.id.textView_activity_money_app_number)).getText().toString());
		assertEquals("80.0￥", ((TextView) paid.findViewById(R.id.textView_activity_money_recharge_takes)).getText().toString());

		click(records, R.id.linearLayout_groups_main_type);
		// Item 1 of the type popup switches the list to charges, which reloads it.
		pick(1);
		await(() -> ((ListView) records.findViewById(R.id.xlv_activity_groups_maind)).getAdapter().getCount() == 3);
		View charge = row(records, R.id.xlv_activity_groups_maind, 1);
		assertEquals("河西工地" + user.id, ((TextView) charge.findViewById(R.id.textView_money_css_site)).getText().toString());
		// The 1250 charge shows as 12.5, i.e. divided by 100.
		assertEquals("12.5￥", ((TextView) charge.findViewById(R.id.textView_money_css_money)).getText().toString());

		click(records, R.id.textView_good_material_project_name);
		MoneyRechargeTakeActivity recharges = next(records);
		ListView list = (ListView) recharges.findViewById(R.id.xlv_activity_groups_maind);
		// The recharge list also holds one paid top-up, hence 3 again.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	/** C10: a camera is renamed from its row; the list, opened again, shows the new name. */
	@Test
	public void cameraIsRenamed() {
		MoneyCameraApi.Cam cam = data.addCamera(user.id, user.tel);
		MyCameraActivity cameras = start(new Intent("com.bravatia.mycamera"));
		await(() -> ((ListView) cameras.findViewById(R.id.listView_activity_my_camera)).getAdapter() != null);
		View row = row(cameras, R.id.listView_activity_my_camera, 0);
		assertEquals("空闲", ((TextView) row.findViewById(R.id.textView_activity_my_camera_css_zhuangtai)).getText().toString());
		// The rename button opens a dialog with the name field and a confirm button.
		row.findViewById(R.id.Button_update_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.row_name)).setText("大门口");
		dialog.findViewById(R.id.sure_btn).performClick();
		// Confirming the rename starts the camera list again, which must load the new name from
		// the server.
		MyCameraActivity again = next(cameras);
		assertEquals("大门口", cam.title);
		await(() -> ((ListView) again.findViewById(R.id.listView_activity_my_camera)).getAdapter() != null);
		View renamed = row(again, R.id.listView_activity_my_camera, 0);
		assertEquals("大门口", ((TextView) renamed.findViewById(R.id.textView_activity_my_camera_equipment_name)).getText().toString());
	}

	/** C11: an idle camera is assigned to one of the user's sites; its row then shows the site. */
	@Test
	public void idleCameraIsAssignedToASite() {
		MoneyCameraApi.Cam cam = data.addCamera(user.id, user.tel);
		Store.Site site = server.store().addSite(user.id, "鼓楼工地" + user.id);
		MyCameraActivity cameras = start(new Intent("com.bravatia.mycamera"));
		await(() -> ((ListView) cameras.findViewById(R.id.listView_activity_my_camera)).getAdapter() != null);
		// The assign button on an idle camera opens the list of the user's sites.
		row(cameras, R.id.listView_activity_my_camera, 0).findViewById(R.id.bt_fenpei).performClick();
		WorkSiteActivity sites = next(cameras);
		ListView list = (ListView) sites.findViewById(R.id.listView_activity_work_site_info);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Confirms the assignment the row tap asks about.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("分配成功");
		assertTrue(sites.isFinishing());
		// The server links the camera to the picked site.
		assertEquals(site.id, cam.siteid);

		MyCameraActivity after = start(new Intent("com.bravatia.mycamera"));
		await(() -> ((ListView) after.findViewById(R.id.listView_activity_my_camera)).getAdapter() != null);
		View row = row(after, R.id.listView_activity_my_camera, 0);
		assertEquals("鼓楼工地" + user.id, ((TextView) row.findViewById(R.id.textView_activity_my_camera_construction)).getText().toString());
		// The row then shows the site's name and the in-use status instead of idle.
		assertEquals("使用中", ((TextView) row.findViewById(R.id.textView_activity_my_camera_css_zhuangtai)).getText().toString());
	}

	@Test
	public void siteListOffersOnlyTheUsersSites() {
		MoneyCameraApi.Cam cam = data.addCamera(user.id, user.tel);
		// A site owned by user "1" is not this user's, so the list must not offer it.
		server.store().addSite("1", "别人的工地" + user.id);
		Intent intent = new Intent("com.bravatia.worksites").putExtra("cameraId", cam.id);
		WorkSiteActivity sites = start(intent);
		ListView list = (ListView) sites.findViewById(R.id.listView_activity_work_site_info);
		await(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** C12, C13: from my cameras, a package is chosen and bought; the order is made and stays unpaid. */
	@Test
	public void packageChosenAndBoughtStaysUnpaid() {
		MyCameraActivity cameras = start(new Intent("com.bravatia.mycamera"));
		click(cameras, R.id.submit_btn);
		ApplicationCameraActivity apply = next(cameras);
		await(() -> text(apply, R.id.textView_set_meal).equals("基础套餐"));
		click(apply, R.id.textView_set_meal);
		// Item 1 of the package popup is the second package, whose price shows as 599.
		pick(1);
		assertEquals("599", text(apply, R.id.textViewactivity_application_camera_price));
		click(apply, R.id.button_activity_application_camera_sbtm);
		PurchaseCameraActivity buy = next(apply);
		assertEquals("标准套餐", text(buy, R.id.textView_activity_purchase_camera_name));
		// The plus button raises the count from 1 to 2.
		click(buy, R.id.button_jia);
		type(buy, R.id.editText_activity_purchase_camera_people, "王工");
		type(buy, R.id.EditTextactivity_purchase_camera_phone, user.tel);
		type(buy, R.id.EditTextactivity_purchase_camera_address, "南京市鼓楼区中山路1号");
		click(buy, R.id.button_activity_purchase_camera_stm);
		awaitToast("正常调起支付");
		MoneyCameraApi.Order order = lastOrder();
		assertEquals("2", order.mealid);
		assertEquals(2, order.count);
		// Two units at 599 are 2 × 59900 = 119800 hundredths.
		assertEquals(2 * 59900, order.amount);
		assertFalse(order.paid);
		// An unpaid purchase adds no camera to the user.
		assertEquals(0, data.cameras.stream().filter(c -> c.uid.equals(user.id)).count());
	}

	@Test
	public void purchaseWithABadPhoneMakesNoOrder() {
		com.bravatia.projectcloud.bean.Camera meal = new com.bravatia.projectcloud.bean.Camera();
		meal.setId("1");
		meal.setTitle("基础套餐");
		meal.setPrice("299");
		meal.setPic("Uploads/camera_1.png");
		PurchaseCameraActivity buy = start(new Intent("com.bravatia.purchase.camera").putExtra("camera", meal));
		type(buy, R.id.editText_activity_purchase_camera_people, "王工");
		// A five-digit phone number is refused before any order is sent.
		type(buy, R.id.EditTextactivity_purchase_camera_phone, "12345");
		click(buy, R.id.button_activity_purchase_camera_stm);
		awaitToast("联系电话号码错");
		assertEquals(null, lastOrder());
	}

	/** C14: the project progress page (nothing in the app links to it). */
	@Test
	public void projectProgressPageShows() {
		ProjectcloudProgressActivity page = start(ProjectcloudProgressActivity.class);
		// The page is started directly by its class; its title must show.
		assertEquals("项目云进度", text(page, R.id.textView_activity_projectcloud_progress_name));
	}
}
