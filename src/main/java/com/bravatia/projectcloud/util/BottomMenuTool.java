/*
 * Builds a full-width popup menu and shows it below the given view as soon as the object is
 * constructed. The stored user's iden_id picks the layout: "1" gets bottom_pop_menu, any other
 * value the second menu layout. Every button routes to onClick, which starts a screen by implicit
 * intent action, then dismisses the popup and clears the field. A touch on the menu's background
 * also dismisses it.
 */
package com.bravatia.projectcloud.util;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.User;

public class BottomMenuTool implements View.OnClickListener {
	private Activity activity;
	PopupWindow popupWindow;
	User user = new User();

	public BottomMenuTool(Activity activity, View layout_for_pop_location) {
		user = Utils.getUser(activity);
		// 初始化popupWindow
		View popupWindow_view;
		// Both layouts must contain all six button ids, because each findViewById result is used
		// without a null check.
		if ("1".equals(user.getIden_id())) {
			popupWindow_view = activity.getLayoutInflater().inflate(
					R.layout.bottom_pop_menu, null, false);
		} else {
			popupWindow_view = activity.getLayoutInflater().inflate(
					R.layout.bottom_pop_menu_two, null, false);
		}
		this.activity = activity;
		Button popmenubtn01 = (Button) popupWindow_view
				.findViewById(R.id.popmenubtn01);
		popmenubtn01.setOnClickListener(this);
		Button popmenubtn05 = (Button) popupWindow_view
				.findViewById(R.id.popmenubtn05);
		popmenubtn05.setOnClickListener(this);
		Button popmenubtn02 = (Button) popupWindow_view
				.findViewById(R.id.popmenubtn02);
		popmenubtn02.setOnClickListener(this);
		Button popmenubtn03 = (Button) popupWindow_view
				.findViewById(R.id.popmenubtn03);
		popmenubtn03.setOnClickListener(this);
		Button popmenubtn04 = (Button) popupWindow_view
				.findViewById(R.id.popmenubtn04);
		popmenubtn04.setOnClickListener(this);
		Button settingbtn = (Button) popupWindow_view
				.findViewById(R.id.settingbtn);
		settingbtn.setOnClickListener(this);
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAsDropDown(layout_for_pop_location);
		// Touches consumed by a button do not reach this listener; returning false leaves the
		// touch unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case starts its screen by intent action, then dismisses the popup and sets the
		// field to null.
		switch (v.getId()) {
		case R.id.popmenubtn01:
				Intent intentses = new Intent("com.bravatia.overalldatum");
				activity.startActivity(intentses);
				popupWindow.dismiss();
				popupWindow = null;
			break;
		case R.id.popmenubtn05:
				Intent intent05 = new Intent("com.bravatia.inforstorerooms");
				activity.startActivity(intent05);
				popupWindow.dismiss();
				popupWindow = null;
			break;
		case R.id.popmenubtn02:
				Intent intentse = new Intent("com.bravatia.groupsstorehouse");
				activity.startActivity(intentse);
				popupWindow.dismiss();
				popupWindow = null;
			break;
		case R.id.popmenubtn03:
				Intent intents = new Intent(
						"com.bravatia.materialbusinessstorehouse");
				activity.startActivity(intents);
				popupWindow.dismiss();
				popupWindow = null;
			break;
		case R.id.popmenubtn04:
			// The address book opens only when a project is chosen (project id not "-1");
			// otherwise a toast asks for one. The popup closes either way.
			if (!Utils.getProjectID(activity).equals("-1")) {
				Intent intent04 = new Intent("com.bravatia.addressBookActivity");
				activity.startActivity(intent04);
			} else {
				Toast.makeText(activity, "请选择工地", Toast.LENGTH_LONG).show();
			}
			popupWindow.dismiss();
			popupWindow = null;
			break;

		case R.id.settingbtn:
			Intent intent = new Intent("com.jskj.projectcloud.setActivity");
			activity.startActivity(intent);
			popupWindow.dismiss();
			popupWindow = null;
			break;
		default:
			break;
		}
	}

}
