/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working sliding menu.
 * The menu's layout is laid over the activity's content, leaving the behind offset of the
 * content in sight, and starts hidden; toggle() opens or closes it, showContent() closes it.
 * Touch mode, shadow and fade are taken and not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public SlidingMenu(Activity activity, int layoutResID) {
		super(activity);
		setVisibility(View.GONE);
		View.inflate(activity, layoutResID, this);
		activity.addContentView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		setPadding(0, 0, offset, 0);
	}

	/**
	 * Ignored here, unlike the library, which sets which touches open the menu.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}
}
