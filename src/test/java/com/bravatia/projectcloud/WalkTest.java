/*
 * Drives the app from its launcher screen through login, the help screen and the home page by
 * sending synthetic taps to the centre of views. Each time a screen, dialog or popup opens, a
 * recursive check runs over it: every visible clickable view or text field must have a nonzero
 * size, and it must either fit inside the window or sit under a scrolling container. touch, layout
 * and check all use the fixed WIDTH and HEIGHT, which are kept equal to the dp qualifiers in
 * @Config. Every touch first lays the root out and idles the main looper, so work left over from
 * the previous step runs before the new event lands.
 */
package com.bravatia.projectcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.bravatia.projectcloud.activity.home.HomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;

/** Walks from the launcher by touch on a 360×740 dp phone and checks each control on the way. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest extends AppTestBase {
	/**
	 * This is the size in pixels to which every root is measured, and the box that every touch
	 * point and control must fall inside.
	 */
	private static final int WIDTH = 360, HEIGHT = 740;

	@Test
	public void everyControlWithinThreeTouchesOfTheStartHasRoomAndTakesATouch() {
		// The stub account gets a role, a company, a city and an address, plus one site. With
		// these, the password login below opens the help screen, and the site picker has a row to
		// choose.
		Store.User u = server.store().addUser("13303030999", "DEMO_PASSWORD");
		u.iden_id = "1";
		u.name = "走查";
		u.com = "走查公司";
		u.com_cid = "1";
		u.cityid = "201";
		u.address = "建邺路9号";
		server.store().addSite(u.id, "走查工地");
		// The launcher intent, limited to this package, starts whatever activity the manifest
		// marks as launcher; the walk treats that activity as the login screen.
		Activity login = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// The first check waits until button_tiyan is shown, so the login screen has finished
		// setting itself up.
		await(() -> login.findViewById(R.id.button_tiyan).isShown());
		usable(login.getWindow().getDecorView());
		// Each of these four controls opens a screen of its own, and that screen is checked; login
		// stays the screen touched next.
		for (int id : new int[] { R.id.textView_register, R.id.textView_register_full, R.id.textView_update_password, R.id.button_tiyan }) {
			usable(touchOpens(login, id).getWindow().getDecorView());
		}
		// The typed phone and password must match the account added above, or the login touch
		// opens no help screen.
		type(login, R.id.editText_login_user_name, u.tel);
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		Activity help = touchOpens(login, R.id.button_login);
		usable(help.getWindow().getDecorView());
		// The cast fails if the start button leads anywhere but the home page. The home page shows
		// a guide dialog at once, which is taken next.
		HomePageActivity home = (HomePageActivity) touchOpens(help, R.id.start_btn);
		Dialog guide = ShadowDialog.getLatestDialog();
		// The guide is touched through its own window's decor view, because a dialog sits in a
		// separate window from the activity's root.
		touch(guide.getWindow().getDecorView(), guide.findViewById(R.id.imageView_helps_css));
		assertTrue("the guide closes at a touch", !guide.isShowing());
		View page = home.getWindow().getDecorView();
		usable(page);
		// The previous alert dialog is kept so that the wait below can tell when touching the
		// project name has shown a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		touch(page, home.findViewById(R.id.linearLayout_activit_homepae_projectNames));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog sites = ShadowAlertDialog.getLatestAlertDialog();
		usable(sites.getWindow().getDecorView());
		// Touching the first row picks the single site added for this user, and the home page then
		// shows its name.
		touch(sites.getWindow().getDecorView(), sites.getListView().getChildAt(0));
		await(() -> "走查工地".equals(text(home, R.id.textView_activity_home_page_spring)));
		// Each of the eight home page entries opens a screen, and each screen is checked in turn.
		for (int id : new int[] { R.id.relativeLayout_activity_home_page_log, R.id.relativeLayout_ImageViewre_activity_home_page_datum,
				R.id.RelativeLayout_activity_home_page_material, R.id.RelativeLayout_activity_home_page_groups,
				R.id.RelativeLayout_activity_home_page_client, R.id.RelativeLayout_actity_home_page_finance, R.id.tv_tongxunlu,
				R.id.iv_shezhi }) {
			usable(touchOpens(home, id).getWindow().getDecorView());
		}
		touch(page, home.findViewById(R.id.popinbtn));
		// 更多 shows a PopupWindow rather than a dialog, so the popup is found through the
		// application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("更多 opens the bottom menu", menu.isShowing());
		// getRootView on the content view reaches the popup's top view, which is checked like any
		// window.
		usable(menu.getContentView().getRootView());
		menu.dismiss();
		// A swipe from the left edge opens the side menu, and its last row takes room.
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 px from the left edge at y 400, moves to x 200 and lifts at x 300, 295
		// px to the right. All three events share the down time t, so they form one gesture.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 405, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 405, 0));
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// The side menu's list is the first child of ll_add. The page is laid out again because
		// opening the menu changed what it shows.
		ListView rows = (ListView) ((ViewGroup) home.findViewById(R.id.ll_add)).getChildAt(0);
		layout(page);
		View last = rows.getChildAt(rows.getChildCount() - 1);
		// The adapter must hold nine rows, and the last row the list laid out must have a height.
		assertTrue("the side menu shows its nine rows", rows.getAdapter().getCount() == 9 && last.getHeight() > 0);
	}

	/** Touches the middle of view id, as a finger does, and returns the screen that this opens. */
	private static Activity touchOpens(Activity activity, int id) {
		touch(activity.getWindow().getDecorView(), activity.findViewById(id));
		return next(activity);
	}

	private static void touch(View root, View view) {
		// Laying out first gives the view current bounds. Idling 1.1 s lets delayed main-thread
		// work from the previous step run out before the tap.
		layout(root);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The tap point is the view's centre in window coordinates; for example, a 100×40 view at
		// (20, 300) is tapped at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Both coordinates must fall strictly inside the screen. A control pushed off the screen
		// fails here, instead of letting the tap miss it without notice.
		assertTrue(name(view) + " is on the screen", view.isShown() && x > 0 && x < WIDTH && y > 0 && y < HEIGHT);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share the down time t and come 50 ms apart, which makes a short tap.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// a list row takes its click once the pressed state has shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void layout(View root) {
		// EXACTLY specs force the root to the full screen size whatever its layout params ask, so
		// bounds come out the same on every call.
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
	}

	/** Each control that shows has room and lies on the screen, or in something that scrolls. */
	private static void usable(View root) {
		// the screen's first requests answer
		long end = System.currentTimeMillis() + 500;
		// The wait is measured on the wall clock, so it lasts 500 ms of real time however await
		// advances the looper.
		await(() -> System.currentTimeMillis() > end);
		layout(root);
		check(root);
	}

	private static void check(View v) {
		// An invisible or gone view is skipped together with all its children, since nothing under
		// it can be touched.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// a list is no control of its own: an empty one takes no room, and its rows are checked
		if ((v.isClickable() || v instanceof EditText) && !(v instanceof AdapterView)) {
			assertTrue(name(v) + " has room", v.getWidth() > 0 && v.getHeight() > 0);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// A control under a scroll view or a list may lie beyond the screen, because it can be
			// scrolled in. Any other control must fit its whole box within 0..WIDTH and 0..HEIGHT.
			assertTrue(name(v) + " lies on the screen", scrolls(v)
					|| (at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= WIDTH && at[1] + v.getHeight() <= HEIGHT));
		}
		// Children of a clickable group are checked too, so buttons inside a row are held to the
		// same rule.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static boolean scrolls(View v) {
		// The loop climbs parents until it leaves the view tree, whose top parent is not a View.
		// It returns true at the first ancestor that scrolls.
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView || p instanceof AbsListView || p instanceof HorizontalScrollView) {
				return true;
			}
		}
		return false;
	}

	private static String name(View v) {
		// For assertion messages, a view is named by its context's class and its resource entry
		// name, or by its own class when it has no id.
		return v.getContext().getClass().getSimpleName() + " " + (v.getId() == View.NO_ID ? v.getClass().getSimpleName()
				: v.getResources().getResourceEntryName(v.getId()));
	}
}
