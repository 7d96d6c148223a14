/*
 * Exercises the settings screen: which rows each role sees, the version row and its download
 * offer, the invoice dialog's save, reload and phone check, logging out, and the share pop-up.
 * Accounts are made by loginAs, which writes the login prefs directly instead of going through the
 * login screen. The invoice tests open the dialog through openInvoice and address its fields
 * through INVOICE.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.PreferenceService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * Jobs C1–C3 and C6: the settings screen as the home page opens it (com.jskj.projectcloud.setActivity).
 */
public class SetActivityTest extends AppTestBase {
	/**
	 * Bumped on each freshTel call, so two calls within the same millisecond still give different
	 * numbers.
	 */
	private static int count;

	/** A phone number no account holds yet. */
	static String freshTel() {
		String tel;
		do {
			// The value modulo 100000000 is zero-padded to eight digits after 139, giving an
			// 11-digit number; a remainder of 42 gives "13900000042". The loop retries while an
			// account already holds it.
			tel = String.format("139%08d", (System.currentTimeMillis() * 10 + count++) % 100000000L);
		} while (server.store().userByTel(tel) != null);
		return tel;
	}

	/** A new account of role iden with a complete profile, logged in through the prefs as login saves them. */
	static Store.User loginAs(String iden) throws Exception {
		Store.User u = server.store().addUser(freshTel(), "secret1");
		u.iden_id = iden;
		u.name = "测试" + u.id;
		u.com = "测试公司" + u.id;
		u.com_cid = "1";
		u.cityid = "201";
		u.address = "建邺路" + u.id + "号";
		// Writes the same keys login stores (uid, idenid, name, tel, com, sonid), so the settings
		// screen reads this account as signed in.
		PreferenceService prefs = new PreferenceService(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.save("uid", u.id);
		prefs.save("idenid", u.iden_id);
		prefs.save("name", u.name);
		prefs.save("tel", u.tel);
		prefs.save("com", u.com);
		prefs.save("sonid", u.sonid);
		return u;
	}

	static SetActivity openSettings() {
		return start(new Intent("com.jskj.projectcloud.setActivity"));
	}

	@Test
	public void rowsFollowTheRoleAndANewVersionOffersTheDownload() throws Exception {
		org.json.JSONObject version = server.store().data.getJSONObject("version");
		String num = version.getString("num_andro");
		// A version number above the app's own makes the row offer a download; the finally block
		// restores the old value so later tests see the reference version again.
		version.put("num_andro", "1.1");
		try {
			Store.User u = loginAs("1");
			SetActivity set = openSettings();
			assertEquals(u.com, text(set, R.id.company_name_tv));
			// Role "1" shows the balance and invoice rows and hides colleagues; role "6" below is
			// the reverse for balance and colleagues and also shows the QR card row.
			assertEquals(View.VISIBLE, set.findViewById(R.id.rl_balance).getVisibility());
			assertEquals(View.VISIBLE, set.findViewById(R.id.change_voice_btn).getVisibility());
			assertEquals(View.GONE, set.findViewById(R.id.rl_colleagues).getVisibility());
			await(() -> text(set, R.id.version_info).endsWith("(有新版本)"));
			click(set, R.id.version_info);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("首个版本"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// the served file is no APK signed as this app, so it is not installed
			awaitToast("下载新版本失败");
		} finally {
			version.put("num_andro", num);
		}

		loginAs("6");
		SetActivity supplier = openSettings();
		assertEquals(View.VISIBLE, supplier.findViewById(R.id.rl_colleagues).getVisibility());
		assertEquals(View.VISIBLE, supplier.findViewById(R.id.rl_erweima).getVisibility());
		assertEquals(View.GONE, supplier.findViewById(R.id.rl_balance).getVisibility());
	}

	@Test
	public void theAppsOwnVersionOffersNoDownload() throws Exception {
		// the reference data gives the app's own version
		loginAs("7");
		SetActivity set = openSettings();
		await(() -> text(set, R.id.version_info).equals("版本信息：V 1.0"));
		// With no newer version the row gets no click listener at all, so nothing can start a
		// download.
		assertFalse(set.findViewById(R.id.version_info).hasOnClickListeners());
	}

	/**
	 * Ordered as the server's invoice fields: company, tax number, address, phone, bank, account,
	 * content, recipient name, recipient phone, recipient address; index 8 is the recipient's
	 * phone.
	 */
	private static final int[] INVOICE = {R.id.editText_activity_dialog_materal_unit_name,
			R.id.EditText_activity_dialog_material_duty_paragraph, R.id.EditText_activity_dialog_material_register_register,
			R.id.EditText_activity_dialog_material_register_phone, R.id.EditText_activity_dialog_material_bank_open,
			R.id.EditText_activity_dialog_material_bank_open_number, R.id.EditText_activity_dialog_material_content,
			R.id.EditText_activity_dailog_material_harvest_people_name,
			R.id.EditText_activity_dailog_material_harvest_people_number,
			R.id.EditText_activity_dailog_material_harvest_people_address};

	private static Dialog openInvoice(SetActivity set) {
		// Taken before the click so the await waits for a new dialog; without it a second call on
		// the same screen could return the earlier dialog at once.
		Dialog before = ShadowDialog.getLatestDialog();
		click(set, R.id.change_voice_btn);
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String field(Dialog d, int id) {
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	@Test
	public void invoiceDetailsAreSavedAndFoundAgain() throws Exception {
		Store.User u = loginAs("1");
		SetActivity set = openSettings();
		Dialog d = openInvoice(set);
		String[] values = {"南京测试有限公司", "91320100MA1", "建邺路1号", "02588886666", "工商银行", "6222000011112222",
				"增值税普通发票", "张三", "13912345678", "中山路8号"};
		for (int i = 0; i < INVOICE.length; i++) {
			((EditText) d.findViewById(INVOICE[i])).setText(values[i]);
		}
		d.findViewById(R.id.button_activity_dialog_material_stim).performClick();
		// The first save is an add; the reopened dialog below holds the stored details, so its
		// save is an update and answers with the modification toast instead.
		awaitToast("发票信息保存成功");
		assertEquals("增值税普通发票", server.store().area(stubserver.SettingsApi.Data.class).invoices.get(u.id).get("content"));
		set.finish();

		SetActivity again = openSettings();
		Dialog d2 = openInvoice(again);
		assertEquals("南京测试有限公司", field(d2, INVOICE[0]));
		assertEquals("13912345678", field(d2, INVOICE[8]));
		((EditText) d2.findViewById(INVOICE[6])).setText("增值税专用发票");
		((EditText) d2.findViewById(INVOICE[7])).setText("李四");
		d2.findViewById(R.id.button_activity_dialog_material_stim).performClick();
		awaitToast("发票信息修改成功");
		Dialog d3 = openInvoice(again);
		assertEquals("李四", field(d3, INVOICE[7]));
	}

	@Test
	public void recipientPhoneMustBeAMobileNumber() throws Exception {
		loginAs("1");
		SetActivity set = openSettings();
		Dialog d = openInvoice(set);
		// Every field gets a value so none is empty, and only the recipient's phone, set next to
		// eight digits, is wrong.
		for (int id : INVOICE) {
			((EditText) d.findViewById(id)).setText("02588886666");
		}
		((EditText) d.findViewById(INVOICE[8])).setText("12345678");
		d.findViewById(R.id.button_activity_dialog_material_stim).performClick();
		awaitToast("收票人手机号码格式错误！");
		// A rejected phone leaves the dialog open with the user's input.
		assertTrue(d.isShowing());
	}

	@Test
	public void logOutClearsTheLoginAndLandsOnTheLoginScreen() throws Exception {
		Store.User u = loginAs("2");
		// Given a value so the test can see logout blank it on the server.
		u.token = "device-token";
		SetActivity set = openSettings();
		click(set, R.id.exit_login);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.bt_exit).performClick();
		await(set::isFinishing);
		assertEquals("", u.token);
		// Logout writes an empty uid to the prefs rather than leaving the old one.
		assertEquals("", new PreferenceService(set).getPreferences().get("uid"));
		com.bravatia.projectcloud.activity.LoginActivity login = start(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(set.getPackageName()));
		assertNotNull(login.findViewById(R.id.button_login));
	}

	@Test
	public void shareToWeChatFromThePopUp() throws Exception {
		loginAs("3");
		SetActivity set = openSettings();
		click(set, R.id.share);
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popup_window_share_wechatmoment).performClick();
		// Picking the WeChat moments entry dismisses the pop-up.
		assertFalse(popup.isShowing());
	}
}
