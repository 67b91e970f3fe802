/*
 * Checks HttpClientHandler's calls against the shared ApiServer and Utils' package helpers in one
 * Robolectric test. Category 4 answers "News", while id 99 gives null for a category, a channel
 * list and a link. insert_stat("5") raises channel 5's view count by one. Utils reads the saved
 * package name and replaces it through savePackageName. MX Player counts as installed only after
 * App.install registers it with the package manager.
 */
package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fensabex.channels.liveindianchannels.utils.HttpClientHandler;
import com.fensabex.channels.liveindianchannels.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

	@Test
	public void serverCallsAndPackageHelpersAnswer() throws Exception {
		// Started before the handler is used, so pointAppHere has already sent the app's requests
		// to this server.
		ApiServer server = App.server();
		HttpClientHandler api = new HttpClientHandler();
		assertEquals("News", api.get_cat_name(4).getString("cat_name"));
		assertNull(api.get_cat_name(99));
		assertNull(api.getChannels(99));
		assertNull(api.getLink2("99"));
		// The count is read before and after because the server lives for the whole JVM, and other
		// tests may already have added views.
		int views = server.viewsOf("5");
		api.insert_stat("5");
		assertEquals(views + 1, server.viewsOf("5"));
		// The handler's package name comes from the server and differs from the one Utils keeps on
		// the device below.
		assertEquals("net.example.live.new", api.getPackageName());

		Context context = RuntimeEnvironment.getApplication();
		assertEquals("net.example.live", Utils.getPackageName(context));
		assertTrue(Utils.savePackageName("net.example.other", context));
		assertEquals("net.example.other", Utils.getPackageName(context));

		assertFalse(Utils.isPackageInstalled("com.mxtech.videoplayer.ad", context));
		App.install(context, "com.mxtech.videoplayer.ad");
		assertTrue(Utils.isPackageInstalled("com.mxtech.videoplayer.ad", context));
	}
}
