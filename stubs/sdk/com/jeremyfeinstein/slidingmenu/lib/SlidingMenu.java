// Stand-in for the SlidingMenu library: a FrameLayout holding the menu (behind) view under the content (above)
// view. Showing the menu slides the content right, leaving behindOffset pixels of it on screen; a horizontal
// swipe opens or closes it, and a tap on the uncovered content closes it. Hidden, the menu is INVISIBLE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int mode = LEFT;
	private int behindOffset;
	private int secondaryShadowRes;
	private boolean showing;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		above.setBackgroundColor(Color.WHITE);
		behind.setVisibility(INVISIBLE);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/**
	 * The mode is stored only, and the menu always opens from the left. In the library, RIGHT and
	 * LEFT_RIGHT place a menu on the right.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Kept only: in LEFT mode the secondary (right-hand) shadow is not drawn. */
	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowRes = resId;
	}

	/** Pixels of the content that stay on screen while the menu shows. */
	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.rightMargin = pixels;
		behind.setLayoutParams(params);
		if (showing) {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return showing;
	}

	/**
	 * The content jumps straight to its open position, with no slide animation, unlike the
	 * library's showMenu.
	 */
	public void showMenu() {
		showing = true;
		behind.setVisibility(VISIBLE);
		above.setTranslationX(behindWidth());
	}

	public void showContent() {
		showing = false;
		above.setTranslationX(0);
		behind.setVisibility(INVISIBLE);
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int behindWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (showing) {
			above.setTranslationX(behindWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return showing && downX >= behindWidth();
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
					&& (showing ? dx < 0 : dx > 0);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (showing && (dx < -touchSlop || (Math.abs(dx) <= touchSlop && downX >= behindWidth()))) {
				showContent();
			} else if (!showing && dx > touchSlop) {
				showMenu();
			}
		}
		return true;
	}
}
