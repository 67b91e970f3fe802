/*
 * Launches the app once through App.launchAndLoad and prints what its first screen shows: the
 * action bar title, every channel in the grid, the announcement if one opened, and each toast's
 * text.
 */
package com.fensabex.channels.liveindianchannels;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.fensabex.channels.liveindianchannels.ui.MainContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (not part of the test run): launches the app as Android does, against the API
 * stand-in, and prints what its first screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainContainer main = App.launchAndLoad();
		System.out.println("Title: " + main.getSupportActionBar().getTitle());
		ListAdapter grid = MainContainerTest.grid(main).getAdapter();
		// The adapter is null-checked, so the run still prints the rest when the grid was never
		// filled.
		for (int i = 0; grid != null && i < grid.getCount(); i++)
			System.out.println("Channel: " + ((Channels) grid.getItem(i)).getName());
		AlertDialog announcement = ShadowAlertDialog.getLatestAlertDialog();
		if (announcement != null)
			System.out.println("Announcement: " + shadowOf(announcement).getTitle() + ": " + shadowOf(announcement).getMessage());
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
	}
}
