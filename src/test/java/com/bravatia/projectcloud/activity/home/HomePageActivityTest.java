/*
 * Drives the home page in Robolectric against the stub server from AppTestBase. Each test adds a
 * fresh user to the server's store, logs in through LoginActivity and HelpWizardActivity, then
 * taps home page views and checks the dialogs, toasts and started intents that follow. Site choice
 * goes through pickSite and chooseSite, which wait for a new alert dialog and pick an item by its
 * text. started() consumes the application's queue of started intents, so tests call it once to
 * drain older intents before the click whose intent they check.
 */
package com.bravatia.projectcloud.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.FirstPerfectActivity;
import com.bravatia.projectcloud.activity.HelpWizardActivity;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.activity.addressbook.AddressBookActivity;
import com.bravatia.projectcloud.activity.groups.GroupsMainActivity;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.LogApi;
import stubserver.SiteApi;
import stubserver.Store;

public class HomePageActivityTest extends AppTestBase {
	/**
	 * Shared by every test in the run and only ever incremented, so each login gets a phone number
	 * not yet in the store; the third login, for example, uses 13303000003.
	 */
	private static int phones = 0;

	/** A new user of role iden with a complete profile, logged in through the login screen and the help pictures. */
	private static HomePageActivity login(String iden) {
		// %04d pads the counter to four digits, so every number has the same length up to 9999
		// logins.
		String tel = String.format("1330300%04d", ++phones);
		Store.User u = server.store().addUser(tel, "DEMO_PASSWORD");
		u.iden_id = iden;
		u.name = "首页测试" + phones;
		u.com = "首页测试公司" + phones;
		u.com_cid = "1";
		u.cityid = "201";
		u.address = "建邺路" + phones + "号";
		// The order login, help pictures, home is required: each next call takes the screen opened
		// by the click just before it.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, tel);
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		HelpWizardActivity help = next(login);
		click(help, R.id.start_btn);
		// The result is assigned to HomePageActivity through the generic next, so a change in
		// where the start button leads fails here with a ClassCastException.
		return next(help);
	}

	private static Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call consumes one and
		// returns null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the site name and waits for the list of sites (login left its progress dialog behind). */
	private static AlertDialog pickSite(HomePageActivity home) {
		// Recorded before the click because login leaves its progress dialog as the latest alert
		// dialog; without the comparison the wait would pass at once and return that old dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(home, R.id.linearLayout_activit_homepae_projectNames);
		// The site list appears only after the site request answers, so the dialog is awaited
		// rather than read right after the click.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void chooseSite(HomePageActivity home, String name) {
		AlertDialog dialog = pickSite(home);
		// indexOf gives -1 when the name is not an item, so the site must be in the store before
		// the dialog is opened.
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(items.indexOf(name));
		// Waiting for the title to show the name confirms the choice took effect before callers
		// read counts or open entries.
		await(() -> name.equals(text(home, R.id.textView_activity_home_page_spring)));
	}

	@Test
	public void homePageListsTheUsersSitesAndShowsTheChosenOne() {
		HomePageActivity home = login("1");
		// After login the guide shows over the page; a tap closes it, and it does not come back.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.imageView_helps_css).performClick();
		assertTrue(!guide.isShowing());
		// Starting the home page again by its action leaves the same guide as the latest dialog,
		// which shows the guide is not created a second time.
		start(new Intent("com.bravatia.projectcloud.activity.homePageActivity"));
		assertEquals(guide, ShadowDialog.getLatestDialog());
		String uid = Utils.getUser(home).getId();
		// The new user has no site yet, so the title shows the no-site text.
		assertEquals("暂无工地", text(home, R.id.textView_activity_home_page_spring));
		// The location stand-in's fix is recorded for the user.
		await(() -> server.store().area(SiteApi.Data.class).coords.containsKey(uid));
		assertEquals("30.5728", server.store().area(SiteApi.Data.class).coords.get(uid).lat);

		// A site created after the login, and one of another user, which must not be listed.
		Store.Site site = server.store().addSite(uid, "滨江花园一期");
		site.cityid = "201";
		site.address = "江东中路100号";
		// This site is owned by uid 1, not by the logged-in user, so its absence from the list
		// below shows the list is filtered by owner.
		server.store().addSite("1", "别人的工地");
		AlertDialog dialog = pickSite(home);
		// Exactly one item, the user's own site; the other user's site is left out.
		assertEquals(Arrays.asList("滨江花园一期"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(0);

		assertEquals("滨江花园一期", text(home, R.id.textView_activity_home_page_spring));
		// The address line joins the city name resolved from cityid 201 and the street address,
		// separated by one space.
		assertEquals("南京市 江东中路100号", text(home, R.id.textView_activity_home_page_suo));
		// The choice is also stored: Utils reads back the site id and city that the entries in
		// later tests depend on.
		assertEquals(site.id, Utils.getProjectID(home));
		assertEquals("南京市", Utils.getProjectCity(home));
	}

	@Test
	public void entriesNeedASiteAndOpenTheirScreens() {
		HomePageActivity home = login("5");
		click(home, R.id.relativeLayout_activity_home_page_log);
		// Without a chosen site the log entry is refused with a toast.
		awaitToast("请选择工地");
		// A team leader's board sends no site: it opens without one.
		started();
		click(home, R.id.RelativeLayout_activity_home_page_groups);
		assertEquals(GroupsMainActivity.class.getName(), started().getComponent().getClassName());

		String uid = Utils.getUser(home).getId();
		Store.Site site = server.store().addSite("1", "班组入场工地");
		// Membership with role 5 makes this site, owned by uid 1, appear in the user's site list
		// so chooseSite can find it.
		site.members.put(uid, "5");
		// A log on the site addressed to this user and not read by them; it gives the unread log
		// count of one.
		LogApi.Entry log = new LogApi.Entry();
		log.siteid = site.id;
		log.jids.add(uid);
		server.store().area(LogApi.Logs.class).entries.add(log);
		chooseSite(home, "班组入场工地");
		// The counts are those of the chosen site: one team (this user) on it, one log sent to it unread.
		await(() -> "1".equals(text(home, R.id.TextView_activity_home_page_new_groups_number)));
		await(() -> "1".equals(text(home, R.id.textView_activity_home_page_log_new_number)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.TextView_activity_home_page_new_groups_number).getVisibility());

		// Drains intents queued so far, so each started() below belongs to the click just before
		// it.
		started();
		click(home, R.id.relativeLayout_activity_home_page_log);
		assertEquals("com.bravatia.projectcloud.activity.log.MyLogActivity", started().getComponent().getClassName());
		click(home, R.id.RelativeLayout_actity_home_page_finance);
		assertEquals("com.bravatia.projectcloud.activity.financial.FinanceActivity", started().getComponent().getClassName());
		click(home, R.id.RelativeLayout_activity_homePage_notice_board);
		Intent notices = started();
		assertEquals("com.bravatia.projectcloud.activity.OwnAnnouncementActivity", notices.getComponent().getClassName());
		// The notice board gets the material group count as an extra; -1 is the default, so 0
		// shows the extra was really sent.
		assertEquals(0, notices.getIntExtra("materialGroupsNumber", -1));
		click(home, R.id.tv_tongxunlu);
		assertEquals(AddressBookActivity.class.getName(), started().getComponent().getClassName());
		// Settings open after the profile check.
		click(home, R.id.iv_shezhi);
		// A one-element array lets the lambda keep the intent it polled, since a lambda can only
		// assign through an effectively final reference; the settings screen starts only after the
		// profile check finishes, so started() straight after the click could still be null.
		Intent[] set = new Intent[1];
		await(() -> (set[0] = started()) != null);
		// Settings are started by action, not by class, so the action is what is compared.
		assertEquals("com.jskj.projectcloud.setActivity", set[0].getAction());
	}

	@Test
	public void leftMenuEntriesReachTheirScreens() {
		HomePageActivity home = login("1");
		// Swipe right from the left edge to open the menu.
		View menu = home.getSlidingMenu();
		// The three events share the down time t and step their event times by 50 ms: down 5 px
		// from the left edge, a move to x 300, then up at x 400.
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 405, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 405, 0));
		assertTrue(home.getSlidingMenu().isMenuShowing());

		// The menu's ListView is the first child of ll_add.
		ListView list = (ListView) ((android.view.ViewGroup) home.findViewById(R.id.ll_add)).getChildAt(0);
		String[] actions = { "com.bravatia.overalldatum", "com.bravatia.inforstorerooms", "com.bravatia.groupsstorehouse",
				"com.bravatia.materialbusinessstorehouse", "com.bravatia.document", "com.bravatia.project.budget",
				"com.bravatia.project.biddocument", "com.bravatia.mapActivity" };
		started();
		// Rows 0 to 7 each start an activity by action, in the order of the array; the row index
		// is passed as both position and id.
		for (int i = 0; i < actions.length; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			assertEquals(actions[i], started().getAction());
		}
		// Row 8 has no screen: it only toasts, and no intent is queued, so started() returns null.
		list.performItemClick(list.getChildAt(8), 8, 8);
		awaitToast("尚在开发中！");
		assertEquals(null, started());

		// Until the profile is complete every entry leads to it.
		try {
			// isfirst set to 1 marks the profile as incomplete; save declares a checked exception,
			// wrapped because the test method declares none.
			new PreferenceService(home).save("isfirst", "1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent perfect = started();
		assertEquals(FirstPerfectActivity.class.getName(), perfect.getComponent().getClassName());
		// The come extra tells the profile form it was opened from the home page.
		assertEquals("home", perfect.getStringExtra("come"));
	}

	@Test
	public void bottomMenuOpensTheAddressBookOnceASiteIsChosen() {
		HomePageActivity home = login("2");
		// popinbtn opens the bottom popup; popmenubtn04 is the address book entry and popmenubtn01
		// the entry that starts the overall-datum action.
		click(home, R.id.popinbtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popmenubtn04).performClick();
		awaitToast("请选择工地");
		// The popup closes even when the entry is refused for lack of a site.
		assertTrue(!popup.isShowing());

		server.store().addSite(Utils.getUser(home).getId(), "现场人员的工地");
		chooseSite(home, "现场人员的工地");
		click(home, R.id.popinbtn);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		started();
		popup.getContentView().findViewById(R.id.popmenubtn04).performClick();
		Intent book = started();
		assertEquals("com.bravatia.addressBookActivity", book.getAction());
		// The intent carries only an action; resolving it through the package manager shows the
		// manifest maps that action to AddressBookActivity.
		assertEquals(AddressBookActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(book, 0).activityInfo.name);
		click(home, R.id.popinbtn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popmenubtn01).performClick();
		assertEquals("com.bravatia.overalldatum", started().getAction());
	}

	@Test
	public void newerServerVersionShowsTheVersionDialog() throws Exception {
		// The version object is the store's shared data, so its num is saved here and restored in
		// finally; otherwise every later test would see the newer-version dialog.
		JSONObject version = server.store().data.getJSONObject("version");
		String num = version.getString("num");
		version.put("num", "9.1.0");
		try {
			HomePageActivity home = login("3");
			// Other dialogs can be the latest one first, so the wait looks for a view that only
			// the version dialog has.
			await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView_home_page_ver_new_num) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("最新版本：V 9.1.0", ((android.widget.TextView) dialog.findViewById(R.id.textView_home_page_ver_new_num)).getText().toString());
			assertEquals("当前版本：V 1.0", ((android.widget.TextView) dialog.findViewById(R.id.textView_home_page_ver_old_num)).getText().toString());
			// Owners get the short home page.
			assertNotNull(home.findViewById(R.id.homeOne));
			dialog.findViewById(R.id.button_activity_dialog_material_close).performClick();
			assertTrue(!dialog.isShowing());
		} finally {
			version.put("num", num);
		}
	}
}
