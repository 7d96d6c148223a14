/*
 * Shared static helpers for the material tests. They create users in the store, answer the date
 * dialog, and read or tap ListView rows through their adapters. They also drag a pull-to-refresh
 * list and look up a stored need by its title. A single counter shared by every call keeps each
 * new user's phone number distinct.
 */
package com.bravatia.projectcloud.activity.material;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;


import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import stubserver.GroupsApi;
import stubserver.Store;
import stubserver.StubServer;

/** Users, login and list helpers for the materials tests. */
public final class Materials {
	/**
	 * The counter starts from nanoTime modulo one million, so separate runs are unlikely to reuse
	 * the same numbers.
	 */
	private static int next = (int) (System.nanoTime() % 1000000);

	private Materials() {
	}

	/** A fresh complete account with that role. */
	public static Store.User user(StubServer server, String iden, String name) {
		// "138" plus the counter padded to eight digits gives an 11-digit login; for example, 42
		// becomes 13800000042.
		Store.User u = server.store().addUser(String.format("138%08d", ++next), "abc123");
		u.iden_id = iden;
		u.name = name;
		u.com = name + "公司";
		u.cityid = "201";
		u.address = "鼓楼区";
		return u;
	}

	/** Picks a date a year ahead in the date dialog shown last. */
	public static void pickDate(int day) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January in Calendar. Using next year keeps every picked date in the future.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	public static int rows(Activity a, int listId) {
		ListView lv = a.findViewById(listId);
		// Returns -1 before an adapter is set, so awaits comparing against positive counts keep
		// waiting instead of failing with a null pointer.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** Pulls a pull-to-refresh list down past its header and lets the screen's 2 s delay pass. */
	public static void pullToRefresh(Activity a, int listId) {
		ListView lv = a.findViewById(listId);
		long t = SystemClock.uptimeMillis();
		// Presses at y=10, moves to y=600 and releases there: a 590-pixel drag.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Row i of a list as its adapter draws it. */
	public static View row(Activity a, int listId, int i) {
		ListView lv = a.findViewById(listId);
		// A null convertView makes the adapter build a new view instead of reusing one already on
		// screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Taps row i of a list (its item click listener). */
	public static void tapRow(Activity a, int listId, int i) {
		ListView lv = a.findViewById(listId);
		// Passes i as both position and id, so listeners reading either one get the row's index.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The material need of that title in the server stand-in. */
	public static GroupsApi.Notice need(StubServer server, String title) {
		// Returns the first notice with that title, or null if none exists.
		for (GroupsApi.Notice n : server.store().area(GroupsApi.Data.class).notices.values()) {
			if (n.title.equals(title)) {
				return n;
			}
		}
		return null;
	}
}
