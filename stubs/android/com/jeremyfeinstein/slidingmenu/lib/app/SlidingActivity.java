/*
 * Stand-in for the SlidingMenu library's activity (the library is not served): an ABS
 * activity that lays a SlidingMenu over its content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import com.actionbarsherlock.app.SherlockActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends SherlockActivity {

	private SlidingMenu slidingMenu;

	/** Call after setContentView: the menu is added to the content that is already there. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu = new SlidingMenu(this, layoutResID);
	}

	/**
	 * Null until setBehindContentView runs, unlike the library, whose menu exists from onCreate.
	 */
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Taken: the menu never covers the action bar here. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
