/*
 * Robolectric tests for the partner lists, the team members with photos and a site's address book,
 * each run against the stub server's store. Helpers create users with distinct phones and log in
 * through the real login screen. They also flatten any list adapter into comparable strings. Tests
 * seed records straight into the store where the screen only reads them, drive the screen through
 * its dialogs and then check both the visible rows and what the store holds. The static serial is
 * shared by every helper and test, so phones, ids and site names differ within one run.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.HelpWizardActivity;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.activity.addressbook.AddressBookActivity;
import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.util.PreferenceService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.PartnersApi;
import stubserver.Store;

/** Jobs E1 (usual partners), E3 (team members with photos), E6 (the site's address book). */
public class PartnersTest extends AppTestBase {

	/**
	 * Incremented by every tel() call and read afterwards for ids and site names; static, so it
	 * keeps counting across tests and is never reset.
	 */
	private static int serial;

	/** A fresh phone number. */
	private static String tel() {
		// Builds "137" + the epoch seconds mod 10000 as four digits + the serial as four digits,
		// e.g. second 1700001234 and serial 0 give "13712340001"; the serial keeps numbers apart
		// within a run, and the result stays 11 digits only while the serial is below 10000.
		return String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, ++serial);
	}

	/** A new user of role iden with a complete profile, as registered. */
	private static Store.User user(String iden, String name) {
		// The password must match the one login() types; the fields set below give the account a
		// complete profile.
		Store.User u = server.store().addUser(tel(), "secret7");
		u.iden_id = iden;
		u.name = name;
		u.com = name + "有限公司";
		u.cityid = "201";
		u.address = "中山路7号";
		return u;
	}

	/** Logs in as u through the login screen; returns the screen after it. */
	private static Activity login(Store.User u) {
		// Goes through the real login screen instead of writing prefs, and next() hands back
		// whatever activity the login click started, typed as the wizard screen.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, u.tel);
		type(login, R.id.editText_login_password, "secret7");
		click(login, R.id.button_login);
		return AppTestBase.<HelpWizardActivity>next(login);
	}

	/**
	 * Turns each adapter item into one string: a UserAddrPerfect gives "name tel", anything else
	 * is cast to ImageProject and gives its name, so a list of any other type throws; a list with
	 * no adapter yet gives an empty list because the loop tests for null each time.
	 */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			out.add(o instanceof UserAddrPerfect ? ((UserAddrPerfect) o).getName() + " " + ((UserAddrPerfect) o).getTel()
					: ((ImageProject) o).getName());
		}
		return out;
	}

	/** The picture an ImageView shows, null when none. */
	private static Bitmap shown(View v) {
		// Only a BitmapDrawable counts as a picture; any other drawable or none gives null.
		Drawable d = ((ImageView) v).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static void tap(View v) {
		// Sends a lone ACTION_DOWN at (0,0) with no ACTION_UP, so only touch listeners that act on
		// touch-down react, and no click is produced.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * The owner hang is put straight into the store for this user; the supervisor is then added
	 * through the dialog by phone alone, the screen filling in the name, and the reopened screen
	 * must list only the supervisor.
	 */
	@Test
	public void supervisorAddedByPhoneIsListedAgainOnlyAmongSupervisors() {
		Store.User me = user("1", "周施工");
		Store.User sup = user("7", "钱监理");
		PartnersApi.Hang owner = new PartnersApi.Hang();
		// The serial makes the seeded id differ from hangs seeded by earlier tests in the same
		// store.
		owner.id = "o" + serial;
		owner.uid = me.id;
		owner.name = "赵业主";
		owner.tel = tel();
		owner.iden_id = "3";
		server.store().area(PartnersApi.Data.class).hangs.add(owner);
		login(me);
		Activity a = start(new Intent("com.bravatia.addSupervisorActivity"));
		click(a, R.id.add_company_manager);
		// Taken right after the click, so it is the add dialog that click showed.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.row3_et)).setText(sup.tel);
		// Touching the name field after typing the phone is what makes the screen look the phone
		// up; the await below waits for the name the server holds for it.
		tap(d.findViewById(R.id.row2_et));
		await(() -> "钱监理".equals(((EditText) d.findViewById(R.id.row2_et)).getText().toString()));
		d.findViewById(R.id.sure_btn).performClick();
		AdapterView<?> list = a.findViewById(R.id.add_company_manager_lv);
		await(() -> rows(list).contains("钱监理 " + sup.tel));
		// The identity check skips the seeded owner, so what is found is the hang the screen
		// created.
		PartnersApi.Hang h = server.store().area(PartnersApi.Data.class).hangs.stream()
				.filter(x -> x.uid.equals(me.id) && x != owner).findFirst().get();
		assertEquals(sup.tel, h.tel);
		assertEquals("7", h.iden_id);

		// Opened again, the screen lists the supervisor from the server, and not the owner.
		AdapterView<?> again = start(new Intent("com.bravatia.addSupervisorActivity")).findViewById(R.id.add_company_manager_lv);
		// Waits for the server's reply to fill the list before comparing, since an exact
		// comparison against the still-empty list would fail.
		await(() -> !rows(again).isEmpty());
		assertEquals(List.of("钱监理 " + sup.tel), rows(again));
	}

	/** Fills the add-person dialog with a name and a phone and confirms it. */
	private static void addPerson(Activity a, String name, String tel) {
		click(a, R.id.add_company_manager);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.row2_et)).setText(name);
		((EditText) d.findViewById(R.id.row3_et)).setText(tel);
		d.findViewById(R.id.sure_btn).performClick();
	}

	/**
	 * Two different phones are added, then the first again; the duplicate is refused with a toast,
	 * the rows keep their order of adding, and the store counts exactly two hangs for the user, so
	 * nothing was stored for the third.
	 */
	@Test
	public void usualTeamsAreAddedOneAfterAnotherButEachPhoneOnce() {
		Store.User me = user("1", "许施工");
		login(me);
		Activity a = start(new Intent("com.bravatia.addConstructionPeopleActivity"));
		// the layout's words, which seven screens share, where the code sets none
		assertEquals("添加人员 添加人员", text(a, R.id.title_tv) + " " + text(a, R.id.add_company_manager));
		AdapterView<?> list = a.findViewById(R.id.add_company_manager_lv);
		// Both phones are drawn before any adding, so the repeat reuses exactly t1.
		String t1 = tel(), t2 = tel();
		addPerson(a, "马瓦工", t1);
		await(() -> rows(list).size() == 1);
		addPerson(a, "牛电工", t2);
		await(() -> rows(list).size() == 2);
		addPerson(a, "马瓦工", t1);
		awaitToast("不能重复添加");
		assertEquals(List.of("马瓦工 " + t1, "牛电工 " + t2), rows(list));
		assertEquals(2, server.store().area(PartnersApi.Data.class).hangs.stream().filter(h -> h.uid.equals(me.id)).count());
	}

	/**
	 * A five-digit phone is refused with a toast, and the list stays empty, so the screen added no
	 * row on its own.
	 */
	@Test
	public void partnerWithBadPhoneIsRefusedWithTheServersMessage() {
		login(user("1", "吴施工"));
		Activity a = start(new Intent("com.bravatia.addOwnerActivity"));
		addPerson(a, "郑业主", "12345");
		awaitToast("手机号不正确");
		assertTrue(rows(a.findViewById(R.id.add_company_manager_lv)).isEmpty());
	}

	/**
	 * The photo path goes through the choice dialog, the camera intent and a name dialog; the
	 * member is then checked in the grid, in a full-size preview, in the store and in the uploads
	 * folder, and finally removed through the preview's result.
	 */
	@Test
	public void teamMemberAddedWithPhotoThenRemoved() throws Exception {
		Store.User me = user("5", "孙班组");
		login(me);
		AddGroupsPeopleActivity a = start(new Intent("com.bravatia.addGroupsPeopleActivity"));
		click(a, R.id.add_project_item_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
		// The positive choice must have started the camera for a result; its intent carries the
		// output Uri the app expects the photo at.
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes a picture where the app told the camera to save, so the file exists when the
		// RESULT_OK below arrives.
		writePicture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The name dialog's own view is the EditText, so the name is typed into it directly.
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("李木工");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
		awaitToast("添加成功");
		AdapterView<?> grid = a.findViewById(R.id.activity_perfectinfo_gv_img);
		assertEquals(List.of("李木工"), rows(grid));
		// getView builds a fresh cell for row 0 and find() takes its ImageView, which must hold a
		// bitmap.
		assertNotNull(shown(find(((ListAdapter) grid.getAdapter()).getView(0, null, grid), ImageView.class)));
		grid.performItemClick(null, 0, 0);
		// Tapping the cell starts a preview for a result; starting that intent shows the picture
		// in full.
		assertNotNull(shown(start(shadowOf(a).getNextStartedActivityForResult().intent).findViewById(R.id.img)));
		PartnersApi.Member m = server.store().area(PartnersApi.Data.class).members.stream()
				.filter(x -> x.uid.equals(me.id)).findFirst().get();
		assertEquals("李木工", m.name);
		// m.pic names the uploaded file, which must exist in the stub server's uploads folder.
		assertTrue(new File(server.uploadsDir(), m.pic).isFile());

		// Back on the screen later: the member comes from the server.
		AddGroupsPeopleActivity b = start(new Intent("com.bravatia.addGroupsPeopleActivity"));
		AdapterView<?> grid2 = b.findViewById(R.id.activity_perfectinfo_gv_img);
		// The new screen gets the member only from the server, so it must wait for one row.
		await(() -> rows(grid2).size() == 1);
		grid2.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult show = shadowOf(b).getNextStartedActivityForResult();
		assertEquals("com.bravatia.showDeleteImageActivity", show.intent.getAction());
		// On the reloaded screen the preview is given the picture's server path, ending in
		// /Uploads/ and the stored file name.
		assertTrue(show.intent.getStringExtra("path").endsWith("/Uploads/" + m.pic));
		Activity full = start(new Intent(show.intent));
		await(() -> shown(full.findViewById(R.id.img)) != null);
		// The member just added is removed from the first screen, where it came from the reply.
		shadowOf(a).receiveResult(show.intent, 22, new Intent().putExtra("tage", 0));
		awaitToast("删除成功");
		assertTrue(rows(grid).isEmpty());
		assertFalse(server.store().area(PartnersApi.Data.class).members.contains(m));
	}

	/** Opens the address book of a site that holds me and the people it was created with. */
	private static AddressBookActivity addressBook(Store.User me, Store.User... people) throws Exception {
		Activity home = login(me);
		Store.Site site = server.store().addSite(people[0].id, "河西工地" + serial);
		// Members are a map keyed by user id, so a user put twice keeps the value put last.
		site.members.put(me.id, "2");
		for (Store.User p : people) {
			site.members.put(p.id, "3");
		}
		// Saved through the screen that followed login, before the address book starts, so the
		// site is already in prefs when it opens.
		new PreferenceService(home).save("ProjectID", site.id);
		new PreferenceService(home).save("ProjectName", site.name);
		AddressBookActivity a = start(new Intent("com.bravatia.addressBookActivity"));
		await(() -> a.<AdapterView<?>>findViewById(R.id.mylistview).getAdapter() != null);
		return a;
	}

	/**
	 * Lists the other members in the order they were added, filters by a typed character, and
	 * checks that a row's call and message buttons start ACTION_CALL and ACTION_SENDTO intents for
	 * that row's phone.
	 */
	@Test
	public void siteContactsAreSearchedCalledAndTexted() throws Exception {
		Store.User owner = user("3", "陈业主"), team = user("5", "刘班组");
		AddressBookActivity a = addressBook(user("1", "冯施工"), owner, team);
		AdapterView<?> list = a.findViewById(R.id.mylistview);
		assertEquals(List.of("陈业主 " + owner.tel, "刘班组 " + team.tel), rows(list));
		assertTrue(text(a, R.id.textView_add_address_project_name).startsWith("河西工地"));

		type(a, R.id.editText_search, "刘");
		assertEquals(List.of("刘班组 " + team.tel), rows(list));
		// The row is built from the filtered adapter, so position 0 is the only match left.
		View row = ((ListAdapter) list.getAdapter()).getView(0, null, (android.view.ViewGroup) list);
		assertEquals("施工班组", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		row.findViewById(R.id.phone_btn).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + team.tel, call.getDataString());
		row.findViewById(R.id.message_btn).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + team.tel, sms.getDataString());
	}

	/**
	 * The current user has role "5"; of the three others only the "1" and "2" accounts are listed,
	 * in the order added, and the "3" account is left out.
	 */
	@Test
	public void teamSeesOnlyTheCompanyAndSiteStaff() throws Exception {
		Store.User company = user("1", "蒋施工"), staff = user("2", "沈现场");
		AddressBookActivity a = addressBook(user("5", "韩班组"), company, user("3", "杨业主"), staff);
		assertEquals(List.of("蒋施工 " + company.tel, "沈现场 " + staff.tel), rows(a.findViewById(R.id.mylistview)));
	}
}
