/*
 * Tests MainContainer, the launcher, and SearchActivity end to end against the shared ApiServer.
 * It covers the first load with its 12 channels, banner and announcement, the toasts shown when
 * the server is down, the category menu, search and the options menu. It also covers the progress
 * dialogs when an activity is recreated or closed while an AsyncTask is pending. Tests that must
 * catch a task in flight swap Robolectric's AsyncTask executor for a PausedExecutorService.
 * Background work then runs only on runAll, and its results reach the UI only when the main looper
 * idles. grid and checkSharedMenuItems are reused by PlayerActivityTest and Start.
 */
package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.fensabex.channels.liveindianchannels.ui.MainContainer;
import com.fensabex.channels.liveindianchannels.ui.PlayerActivity;
import com.fensabex.channels.liveindianchannels.ui.SearchActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	/**
	 * The launcher shows this text when MX Player is missing, and no test here installs it before
	 * launching.
	 */
	private static final String MX_TOAST = "We have detected that you have not installed Mx player to watch this channel. Please download Mx player from playstore & then play this channel again.";

	/**
	 * Both MainContainer and SearchActivity use this grid id, so the helper serves either one.
	 */
	static GridView grid(android.app.Activity activity) {
		return (GridView) activity.findViewById(R.id.main_channels_grid);
	}

	@Test
	public void startShowsEveryChannelTheBannerAndTheAnnouncement() throws Exception {
		MainContainer main = App.launchAndLoad();
		assertTrue(ShadowToast.showedToast(MX_TOAST));
		assertEquals("All Channels", main.getSupportActionBar().getTitle());
		GridView grid = grid(main);
		// The All Channels list holds all 12 channels the server returns, in the server's order.
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals("Metro Entertainment", ((Channels) grid.getAdapter().getItem(0)).getName());
		// A logo that the media host lacks falls back to no_image.
		final ImageView missingLogo = (ImageView) grid.getAdapter().getView(7, null, grid).findViewById(R.id.channel_img);
		// The logo loads off the main thread, so the test waits for any drawable before checking
		// that it is the fallback.
		App.waitUntil(() -> missingLogo.getDrawable() != null);
		assertEquals(R.drawable.no_image, shadowOf(missingLogo.getDrawable()).getCreatedFromResId());

		LinearLayout ad = (LinearLayout) main.findViewById(R.id.ad_container);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) ad.getChildAt(0)).getAdUnitId());

		// The latest AlertDialog is the announcement, not the ProgressDialog subclass, so it must
		// have opened after the wait dialog.
		AlertDialog announcement = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome", shadowOf(announcement).getTitle());
		assertEquals("Twelve channels are on the air today.", shadowOf(announcement).getMessage());
	}

	@Test
	public void startWithTheServerDownShowsBothToasts() throws Exception {
		// The launch runs with no server listening; the lambda wraps checked exceptions in
		// AssertionError because Runnable cannot throw them.
		App.withServerDown(() -> {
			try {
				App.launch();
				// Both toasts must appear: one for the failed request and one asking for a
				// connection.
				App.waitUntil(() -> ShadowToast.showedToast("Oops..Something went wrong. Please check your connection")
						&& ShadowToast.showedToast("Please connect to internet"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aMenuRowShowsItsCategory() throws Exception {
		MainContainer main = App.launchAndLoad();
		ListView menu = (ListView) main.findViewById(R.id.sliding_menu_list);
		// The list's parent is the SlidingMenu frame, and its visibility is the menu's open state.
		View slidingMenu = (View) menu.getParent();
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, slidingMenu.getVisibility());

		// Row 4 is the News category with three channels; choosing it reloads the grid, retitles
		// the bar and closes the menu.
		shadowOf(menu).performItemClick(4);
		App.waitUntil(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == 3);
		assertEquals("City News 24", ((Channels) grid(main).getAdapter().getItem(0)).getName());
		assertEquals("News", main.getSupportActionBar().getTitle());
		assertEquals(View.GONE, slidingMenu.getVisibility());
	}

	/** Starts the launcher with the app's AsyncTasks held in background until the test runs them. */
	static ActivityController<MainContainer> launchHolding(PausedExecutorService background) throws Exception {
		// The server is started before the swap, so it is up and the app points at it before any
		// task is queued.
		App.server();
		// From here every AsyncTask's background part waits in the executor, while setup still
		// runs onCreate through onResume, so the launch's tasks are queued but not run.
		ShadowPausedAsyncTask.overrideExecutor(background);
		return Robolectric.buildActivity(MainContainer.class).setup();
	}

	@Test
	public void aRotationWhileACategoryLoadsShowsThatCategory() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ActivityController<MainContainer> controller = launchHolding(background);
		// Finishes the launch's first load, so the category click below starts a task of its own.
		background.runAll();
		shadowOf((ListView) controller.get().findViewById(R.id.sliding_menu_list)).performItemClick(4);
		// The idle lets the click's loading dialog open while its task stays held in background.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// recreate destroys and rebuilds the activity as a rotation does. The old dialog must be
		// closed, and the held task's result must still reach the new activity's grid.
		controller.recreate();
		assertFalse(loading.isShowing());
		// Runs the held category task and any task the new activity queued; their results post to
		// the main looper, hence the idle.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid(controller.get()).getAdapter().getCount());
		assertEquals("City News 24", ((Channels) grid(controller.get()).getAdapter().getItem(0)).getName());
	}

	@Test
	public void aRotationWhileSearchingClosesItsDialog() throws Exception {
		App.server();
		// This executor is never run, so the search task is still pending when recreate happens.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("search_keyword", "news")).setup();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		controller.recreate();
		assertFalse(loading.isShowing());
	}

	@Test
	public void closingWhileLoadingShowsNoDialog() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ActivityController<MainContainer> controller = launchHolding(background);
		// The activity is finished and destroyed while its first load is held, then the load is
		// let through.
		controller.get().finish();
		controller.pause().stop().destroy();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// The last dialog must still be the closed wait dialog, which shows that finishing the
		// load opened nothing on the destroyed activity.
		assertTrue(last instanceof ProgressDialog);
		assertFalse(last.isShowing());
	}

	/**
	 * Depth-first search that returns the first SearchView in child order, or null when the tree
	 * has none; the loop condition also stops at views that are not groups.
	 */
	static SearchView searchView(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = searchView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void searchOpensTheResultsScreen() throws Exception {
		MainContainer main = App.launchAndLoad();
		main.findViewById(R.id.action_search).performClick();
		SearchView search = searchView(main.getWindow().getDecorView());
		assertEquals("Search Channel", search.getQueryHint());
		// Submitting an empty query must start no activity.
		search.setQuery("", true);
		assertNull(shadowOf(main).getNextStartedActivity());
		search.setQuery("news", true);
		// getNextStartedActivity only returns the recorded intent, so the results screen is
		// started by hand below.
		Intent results = shadowOf(main).getNextStartedActivity();
		assertEquals("news", results.getStringExtra("search_keyword"));
		SearchActivity found = App.start(results);
		assertEquals("Results For \"news\"", found.getSupportActionBar().getTitle());
		App.waitUntil(() -> grid(found).getAdapter() != null);
		// Only City News 24 matches "news", although the News category holds three channels.
		assertEquals(1, grid(found).getAdapter().getCount());
		assertEquals("City News 24", ((Channels) grid(found).getAdapter().getItem(0)).getName());
		// The banner is added to the container after the results load, so the test waits for that
		// single child.
		App.waitUntil(() -> ((LinearLayout) found.findViewById(R.id.ad_container)).getChildCount() == 1);

		shadowOf(grid(found)).performItemClick(0);
		Intent player = shadowOf(found).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The channel id travels as a string; City News 24 is channel 5.
		assertEquals("5", player.getStringExtra("channel_id"));
		shadowOf(found).clickMenuItem(android.R.id.home);
		assertTrue(found.isFinishing());

		// A keyword with no match hides the grid and appends the message as the container's last
		// child.
		SearchActivity none = App.start(new Intent(main, SearchActivity.class).putExtra("search_keyword", "zzz"));
		App.waitUntil(() -> grid(none).getVisibility() == View.GONE);
		ViewGroup container = (ViewGroup) none.findViewById(R.id.container);
		TextView message = (TextView) container.getChildAt(container.getChildCount() - 1);
		assertEquals("No channel found with this keyword", message.getText().toString());
	}

	/** Runs the options menu's like, email, rate and disclaimer items; exit is left to the caller. */
	static void checkSharedMenuItems(android.app.Activity activity) {
		// With no Facebook app the like item opens an https link; once com.facebook.katana is
		// installed it opens an fb: link.
		shadowOf(activity).clickMenuItem(R.id.action_like);
		assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		App.install(activity, "com.facebook.katana");
		shadowOf(activity).clickMenuItem(R.id.action_like);
		assertEquals("fb", shadowOf(activity).getNextStartedActivity().getData().getScheme());

		// The email item wraps an ACTION_SEND in a chooser, so the send intent is read from its
		// EXTRA_INTENT.
		shadowOf(activity).clickMenuItem(R.id.action_email);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Rate opens the store page of the app's own package.
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		assertEquals("market://details?id=com.fensabex.channels.liveindianchannels",
				shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(R.id.action_declimiar);
		// The disclaimer dialog uses a TextView as its whole view.
		View disclaimer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(((TextView) disclaimer).getText().toString().startsWith("This app hosts no video."));
	}

	@Test
	public void optionsMenuItemsDoTheirWork() throws Exception {
		MainContainer main = App.launchAndLoad();
		checkSharedMenuItems(main);
		shadowOf(main).clickMenuItem(R.id.action_exit);
		assertTrue(main.isFinishing());
	}
}
