// Stand-in for the SlidingMenu library's activity (here a plain android.app.Activity): the window content is
// one SlidingMenu holding both the content view and the behind view, so findViewById reaches both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity {
	private SlidingMenu menu;

	public SlidingMenu getSlidingMenu() {
		if (menu == null) {
			menu = new SlidingMenu(this);
			super.setContentView(menu);
		}
		return menu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(inflate(layoutResID));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		getSlidingMenu().setContent(view);
	}

	/**
	 * Optional here: the SlidingMenu library's activity throws an IllegalStateException in
	 * onPostCreate when no behind view was set.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(inflate(layoutResID));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	private View inflate(int layoutResID) {
		// The throwaway parent only gives the layout's root its FrameLayout.LayoutParams.
		return getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false);
	}
}
