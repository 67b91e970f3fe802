/*
 * Tests PlayerActivity as reached from a loaded launcher. Tapping a grid cell only records an
 * intent, and open() starts it. The tests check the link buttons, the strip of the channel's
 * category, the error dialog for a channel with no links, the hand-off to MX Player, and the
 * category menu reloading the strip. Links and strip items are read straight from their containers
 * by child index.
 */
package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensabex.channels.liveindianchannels.ui.MainContainer;
import com.fensabex.channels.liveindianchannels.ui.PlayerActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/** Taps the channel at this position of the launched app's grid and opens the player it asks for. */
	static PlayerActivity open(int position) throws Exception {
		MainContainer main = App.launchAndLoad();
		shadowOf(MainContainerTest.grid(main)).performItemClick(position);
		// Takes the intent the grid click recorded and builds the player from it.
		return App.start(shadowOf(main).getNextStartedActivity());
	}

	static ViewGroup links(PlayerActivity player) {
		return (ViewGroup) player.findViewById(R.id.channel_links_container);
	}

	static ViewGroup strip(PlayerActivity player) {
		return (ViewGroup) player.findViewById(R.id.viewsContainer);
	}

	static String stripName(PlayerActivity player, int i) {
		// Each strip item is a ViewGroup whose first child is the thumbnail and whose third is the
		// name.
		return ((TextView) ((ViewGroup) strip(player).getChildAt(i)).getChildAt(2)).getText().toString();
	}

	static boolean showsError() {
		// Checks for null first, because no AlertDialog may have been shown at all.
		return ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aChannelShowsItsLinksItsCategoryAndTheBanner() throws Exception {
		PlayerActivity player = open(0);
		assertEquals("Metro Entertainment", player.getSupportActionBar().getTitle());
		assertEquals(3, links(player).getChildCount());
		assertEquals("Link 3", ((TextView) links(player).getChildAt(2)).getText().toString());
		// The strip loads after the page, so the test waits for the two channels in channel 0's
		// category.
		App.waitUntil(() -> strip(player).getChildCount() == 2);
		assertEquals("Family Drama", stripName(player, 1));
		ImageView thumbnail = (ImageView) ((ViewGroup) strip(player).getChildAt(0)).getChildAt(0);
		App.waitUntil(() -> thumbnail.getDrawable() != null);
		ViewGroup ad = (ViewGroup) player.findViewById(R.id.ad_container);
		App.waitUntil(() -> ad.getChildCount() == 1);
		assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) ad.getChildAt(0)).getAdUnitId());
	}

	@Test
	public void aChannelWithoutLinksShowsTheError() throws Exception {
		// Position 11, the last of the 12, is Mix TV, which the server returns with no links.
		PlayerActivity player = open(11);
		assertEquals("Mix TV", player.getSupportActionBar().getTitle());
		assertEquals(0, links(player).getChildCount());
		assertTrue(showsError());
	}

	@Test
	public void aLinkGoesToMxPlayerOrAsksForIt() throws Exception {
		PlayerActivity player = open(0);
		links(player).getChildAt(0).performClick();
		// Without MX Player a link only shows the toast and starts nothing.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have detected that you have not installed Mx player"));

		App.install(player, "com.mxtech.videoplayer.ad");
		links(player).getChildAt(1).performClick();
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://stream.example/metro/2.m3u8", play.getDataString());
		assertEquals("application/*", play.getType());
		assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", play.getComponent().getClassName());

		player.findViewById(R.id.btn_install_mxplayer).performClick();
		assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(player).getNextStartedActivity().getDataString());
	}

	@Test
	public void aStripItemSwitchesTheChannel() throws Exception {
		PlayerActivity player = open(4);
		// Position 4's category has three strip items.
		App.waitUntil(() -> strip(player).getChildCount() == 3);
		// A strip click retitles the page and rebuilds its link buttons for that channel.
		strip(player).getChildAt(1).performClick();
		assertEquals("Business Now", player.getSupportActionBar().getTitle());
		App.install(player, "com.mxtech.videoplayer.ad");
		links(player).getChildAt(2).performClick();
		assertEquals("http://stream.example/business/3.m3u8", shadowOf(player).getNextStartedActivity().getDataString());

		strip(player).getChildAt(2).performClick();
		assertEquals("Mix TV", player.getSupportActionBar().getTitle());
		assertEquals(0, links(player).getChildCount());
		assertTrue(showsError());
	}

	@Test
	public void theCategoryMenuReloadsTheStrip() throws Exception {
		PlayerActivity player = open(0);
		App.waitUntil(() -> strip(player).getChildCount() == 2);
		ListView menu = (ListView) player.findViewById(R.id.sliding_menu_list);
		shadowOf(player).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		shadowOf(menu).performItemClick(4);
		assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
		App.waitUntil(() -> strip(player).getChildCount() == 3);
		assertEquals("City News 24", stripName(player, 0));
		// Row 0 is All Channels, so the strip grows to all 12.
		shadowOf(menu).performItemClick(0);
		App.waitUntil(() -> strip(player).getChildCount() == 12);
	}

	@Test
	public void optionsMenuItemsDoTheirWork() throws Exception {
		MainContainerTest.checkSharedMenuItems(open(0));
	}
}
