/*
 * Tests the screens settings opens: password change, inviting phone contacts, the help centre,
 * colleagues, the QR card and the list of people who cannot sign in. Accounts come from
 * SetActivityTest.loginAs, which writes the login prefs straight away, so most tests open settings
 * at once. Where a screen lists data the app never creates, the test seeds it into the store or a
 * content provider first. Results are checked on the screen and in the store, and reopening a
 * screen shows the data came back from the server.
 */
package com.bravatia.projectcloud.activity.set;

import static com.bravatia.projectcloud.activity.set.SetActivityTest.loginAs;
import static com.bravatia.projectcloud.activity.set.SetActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.HelpWizardActivity;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.activity.UpdatePassWordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.SettingsApi;
import stubserver.StaffApi;
import stubserver.Store;

/**
 * Jobs C4, C5, C7, E2, E4 and E5: the screens that settings opens.
 */
public class SettingsScreensTest extends AppTestBase {

	/**
	 * Changes the password through settings, then logs in with the new one through the real login
	 * screen, which must move on to the wizard.
	 */
	@Test
	public void changedPasswordLogsIn() throws Exception {
		Store.User u = loginAs("2");
		SetActivity set = openSettings();
		click(set, R.id.change_password_btn);
		UpdatePassWordActivity update = next(set);
		type(update, R.id.editText_update_phone, "secret1");
		type(update, R.id.EditText_update_attestation, "newpass8");
		type(update, R.id.EditText_new_password, "newpass8");
		click(update, R.id.button_activity_update_password);
		awaitToast("密码修改成功");
		assertTrue(update.isFinishing());
		// The store's account holds the new password, so the change reached the server and not
		// just the screen.
		assertEquals("newpass8", u.passwd);

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, u.tel);
		type(login, R.id.editText_login_password, "newpass8");
		click(login, R.id.button_login);
		HelpWizardActivity help = next(login);
		assertNotNull(help);
	}

	/**
	 * A wrong old password is refused with a toast and leaves the stored password as it was; the
	 * forgotten-password link must open the retrieval screen.
	 */
	@Test
	public void wrongOldPasswordKeepsThePassword() throws Exception {
		Store.User u = loginAs("2");
		UpdatePassWordActivity update = start(UpdatePassWordActivity.class);
		type(update, R.id.editText_update_phone, "not-mine");
		type(update, R.id.EditText_update_attestation, "newpass8");
		type(update, R.id.EditText_new_password, "newpass8");
		click(update, R.id.button_activity_update_password);
		awaitToast("原密码错误");
		assertEquals("secret1", u.passwd);
		click(update, R.id.textView_sepwd);
		assertTrue(next(update) instanceof com.bravatia.projectcloud.activity.RetrievePasswordActivity);
	}

	/** The phone's contacts, as the contacts provider answers ShareActivity's query. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's columns, and addRow throws unless the projection has
			// exactly four, as each row holds four values in that order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"王五", "139 0000 1111", 0L, 1L});
			c.addRow(new Object[] {"座机", "02588886666", 0L, 2L});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void inviteAPhoneContact() throws Exception {
		// Registered under the contacts authority, so the share screen's query reaches this
		// provider instead of the real contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Store.User u = loginAs("3");
		SetActivity set = openSettings();
		click(set, R.id.share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_window_share_qq).performClick();
		ShareActivity share = next(set);
		ListView list = share.findViewById(R.id.mylistview);
		// Of the two contacts only the mobile is listed, so the landline is dropped by the screen.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select).performClick();
		click(share, R.id.bt_finish);
		awaitToast("分享成功");
		// The invite stores the number without its spaces: "139 0000 1111" becomes "13900001111".
		assertTrue(server.store().area(SettingsApi.Data.class).invites.stream()
				.anyMatch(i -> i.uid.equals(u.id) && i.tel.equals("13900001111")));
	}

	@Test
	public void helpCentreShowsAnEntry() throws Exception {
		loginAs("5");
		SetActivity set = openSettings();
		click(set, R.id.others);
		HelpActivity help = next(set);
		ListView types = help.findViewById(R.id.lv_help);
		// Builds the first type's view and clicks it at position 0, which opens the entries of
		// that type.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		HelpInfoActivity info = next(help);
		ListView entries = info.findViewById(R.id.lv_help_info);
		// The entries come from the server, so the test waits for the two before building row 1's
		// view.
		await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
		entries.getAdapter().getView(1, null, entries).findViewById(R.id.tv_name).performClick();
		HelpInfoImgActivity img = next(info);
		assertEquals("在登录页点击忘记密码，用短信验证码设置新密码。", text(img, R.id.tv_content));
	}

	/**
	 * A colleague is added through the dialog and stored once; on a new screen the list reloads
	 * with that one row from the server, and adding the same name and phone again is refused and
	 * stores nothing more.
	 */
	@Test
	public void addAColleague() throws Exception {
		Store.User u = loginAs("6");
		SetActivity set = openSettings();
		click(set, R.id.bt_colleagues);
		AddConstructTwoActivity colleagues = next(set);
		ListView list = colleagues.findViewById(R.id.add_company_manager_lv);
		click(colleagues, R.id.add_company_manager);
		Dialog d = ShadowDialog.getLatestDialog();
		type2(d, R.id.row2_et, "赵六");
		type2(d, R.id.row3_et, "13800001234");
		d.findViewById(R.id.sure_btn).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		// Counts staff stored under this user with type "6", the account's role here.
		assertEquals(1, server.store().area(StaffApi.Data.class).of(u.id, "6").size());
		colleagues.finish();

		AddConstructTwoActivity again = start(AddConstructTwoActivity.class);
		ListView list2 = again.findViewById(R.id.add_company_manager_lv);
		await(() -> list2.getAdapter().getCount() == 1);
		click(again, R.id.add_company_manager);
		Dialog d2 = ShadowDialog.getLatestDialog();
		type2(d2, R.id.row2_et, "赵六");
		type2(d2, R.id.row3_et, "13800001234");
		d2.findViewById(R.id.sure_btn).performClick();
		awaitToast("不能重复添加");
		assertEquals(1, server.store().area(StaffApi.Data.class).of(u.id, "6").size());
	}

	/**
	 * Sets a dialog field directly, as type() works on an activity's views.
	 */
	private static void type2(Dialog d, int id, String text) {
		((android.widget.EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Native graphics give real bitmaps, so the QR image can be drawn and saved.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCardShowsAndSaves() throws Exception {
		Store.User u = loginAs("6");
		SetActivity set = openSettings();
		click(set, R.id.erweima);
		ErWeiMaActivity card = next(set);
		await(() -> text(card, R.id.TextView04).equals(u.com));
		assertEquals(u.name, text(card, R.id.TextView06));
		// Opening the card makes the server write the account's QR image into its uploads folder
		// as qr_<id>.png.
		assertTrue(new File(server.uploadsDir(), "qr_" + u.id + ".png").isFile());
		ImageView qr = card.findViewById(R.id.imageView1);
		await(() -> qr.getDrawable() instanceof BitmapDrawable);
		click(card, R.id.bt_submit);
		awaitToast("保存成功");
	}

	/**
	 * Seeds three staff entries straight into the store: one with a registered user's name, one
	 * with a different name for the same phone, and one phone no account holds. The list must then
	 * show four rows, with the other name at row 1 and "未注册" as the role at row 2.
	 */
	@Test
	public void peopleWhoCantSignInUnderTheirName() throws Exception {
		Store.User other = server.store().addUser(SetActivityTest.freshTel(), "secret1");
		other.name = "周八";
		other.iden_id = "5";
		Store.User u = loginAs("1");
		StaffApi.Data staff = server.store().area(StaffApi.Data.class);
		addStaff(staff, u.id, other.name, other.tel);
		addStaff(staff, u.id, "别名", other.tel);
		addStaff(staff, u.id, "孙七", "13700007777");
		SetActivity set = openSettings();
		click(set, R.id.fail_people);
		GetAddfailListActivity fails = next(set);
		ListView list = fails.findViewById(R.id.lv_people);
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("别名", ((android.widget.TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("未注册", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.role_tv)).getText().toString());
	}

	/**
	 * Ids are the list size plus one, so they stay distinct only while entries are added and none
	 * removed; the other fields are the fixed values these list tests need.
	 */
	private static void addStaff(StaffApi.Data staff, String uid, String name, String tel) {
		StaffApi.Staff p = new StaffApi.Staff();
		p.id = String.valueOf(staff.staff.size() + 1);
		p.uid = uid;
		p.name = name;
		p.tel = tel;
		p.type1 = "7";
		p.status = "2";
		p.is_cam = "0";
		p.siteid = "";
		staff.staff.add(p);
	}
}
