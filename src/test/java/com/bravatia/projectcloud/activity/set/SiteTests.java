package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;

/**
 * What the site and profile tests share: fresh users, logging in through the prefs, and picking
 * from the pop-up lists and dialogs the screens show.
 */
public abstract class SiteTests extends AppTestBase {
	/**
	 * The seed differs per JVM run. Because newUser takes the counter mod 10000, the four-digit
	 * phone suffix wraps. For example, counter 12345 gives suffix 2345, and 10000 calls later the
	 * same number comes back.
	 */
	private static final AtomicInteger NEXT_TEL = new AtomicInteger((int) (System.nanoTime() % 50000));

	/** A new user with a complete profile in 南京市, role iden. */
	protected static Store.User newUser(String iden, String name) {
		Store st = server.store();
		// The store's lock is held while the user is added and filled in. Code that locks the same
		// store therefore never sees a half-built user.
		synchronized (st) {
			Store.User u = st.addUser("1390006" + String.format("%04d", NEXT_TEL.incrementAndGet() % 10000), "DEMO_PASSWORD");
			u.iden_id = iden;
			u.name = name;
			u.com = name + "有限公司";
			u.com_cid = "1";
			u.cityid = "201";
			u.address = "建邺区";
			return u;
		}
	}

	/** A site in progress that company made, with owner (group 2) and team (group 5) on it. */
	protected static Store.Site newSite(Store.User company, String name, Store.User owner, Store.User team) {
		Store.Site site = server.store().addSite(company.id, name);
		site.cityid = "201";
		site.address = "河西大街1号";
		site.fields.put("cid", "1");
		site.fields.put("owner_name", owner.name);
		site.fields.put("worktime", "1700000000");
		site.fields.put("days", "90");
		site.fields.put("budget", "500");
		site.fields.put("intro", "");
		site.fields.put("system", "");
		site.members.put(owner.id, "2");
		site.members.put(team.id, "5");
		return site;
	}

	/** Waits until a site's photo grid draws every cell it has, at least n: photos and the add tile. */
	protected static void awaitCells(android.widget.GridView grid, int n) {
		// Both conditions are needed. With n = 3, an adapter already holding 3 items while the
		// grid has drawn only 2 children keeps the wait going until layout catches up.
		await(() -> grid.getAdapter().getCount() >= n && grid.getChildCount() == grid.getAdapter().getCount());
	}

	/** Posts a form to the server stand-in as the app would, and returns its reply. */
	public static String post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// kv alternates key and value, and only values are URL-encoded. For example,
		// ("uid","7","lat","1") becomes uid=7&lat=1. An odd-length kv throws
		// ArrayIndexOutOfBoundsException when it reads kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080" + path).openConnection();
		// Writing a request body turns the connection's default GET into a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// getInputStream throws IOException on an HTTP error status, so a rejected post fails the
		// test.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The dialog shown last, once it has a view with id. */
	protected static Dialog dialogWith(int id) {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	protected static void tap(Dialog d, int id) {
		// Advancing the paused main looper's clock by 1.1 s first lets any delayed posts due in
		// that span run before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// performClick returns true only when a click listener is attached, so the assert catches
		// a button with no handler.
		assertTrue(d.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an alert dialog that shows message. */
	protected static void awaitAlert(String message) {
		// String.valueOf turns a null message into the text "null", so a dialog without a message
		// never matches.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
	}

	protected static void tapAlert(int which) {
		// which is a DialogInterface button constant. getButton gives null for a button the dialog
		// lacks, and the click then throws NullPointerException.
		AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
		a.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a person through the history list's "new person" and the add-person dialog. */
	protected static void addNewPerson(Activity a, int button, String tel, String name) {
		// The order matters: the activity button opens the history list dialog, its new-person
		// button opens the add-person dialog, and fillPerson then waits for that dialog's confirm
		// button.
		click(a, button);
		tap(dialogWith(R.id.new_person_btn), R.id.new_person_btn);
		fillPerson(tel, name);
	}

	/** Types the phone and name into the add-person dialog that shows, and confirms it. */
	protected static void fillPerson(String tel, String name) {
		Dialog d = dialogWith(R.id.sure_btn);
		((EditText) d.findViewById(R.id.row3_et)).setText(tel);
		((EditText) d.findViewById(R.id.row2_et)).setText(name);
		tap(d, R.id.sure_btn);
	}

	/** Taps row i of a list view. */
	protected static void tapRow(Activity a, int listId, int i) {
		// The wait ensures row i exists. A null convertView makes getView build a fresh row, and
		// the row's position doubles as its id in performItemClick.
		await(() -> ((AdapterView<?>) a.findViewById(listId)).getCount() > i);
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
