/*
 * Drives FullScreenActivity with links under the shared server's /media/ path and checks the
 * full-screen window, the buffering text, the media controls and the result it returns. Playback
 * comes from the VideoView in stubs, which opens the link on its own thread and posts its
 * callbacks to the main looper. The loading views are therefore read only after App.waitUntil.
 */
package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensabex.channels.liveindianchannels.ui.FullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

	static FullScreenActivity play(String file) throws Exception {
		// logo1.png is read through to the end, while offline.ts cannot be opened, which the
		// player reports through its error listener.
		String link = "http://127.0.0.1:" + App.server().port() + "/media/" + file;
		return App.start(new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class).putExtra("stream_link", link));
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1) with no meta state counts as the tap; no up event follows
		// it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void playsFullScreenWithControls() throws Exception {
		FullScreenActivity screen = play("logo1.png");
		assertNull(screen.getSupportActionBar());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		View loading = screen.findViewById(R.id.fullscreen_loading);
		TextView loadingText = (TextView) screen.findViewById(R.id.fullscreen_loading_txt);
		App.waitUntil(() -> loading.getVisibility() == View.GONE);
		// The text ends at 100% because the last buffering report is 100, taken either from bytes
		// read over the content length or from the fallback used when the length is unknown.
		assertEquals("Buffering please wait... : 100%", loadingText.getText().toString());
		VideoView player = (VideoView) screen.findViewById(R.id.fullscreen_player);
		assertTrue(player.isPlaying());

		View controls = screen.findViewById(R.id.media_controller);
		tap(player);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// The controls hide by themselves within two seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, controls.getVisibility());
		// Two taps in a row show the controls and then hide them again, so they end up invisible.
		tap(player);
		tap(player);
		assertEquals(View.INVISIBLE, controls.getVisibility());

		View playPause = screen.findViewById(R.id.btn_playpause);
		playPause.performClick();
		assertEquals(false, player.isPlaying());
		// The background names the action the next click takes, so a paused player shows play.
		assertEquals(R.drawable.btn_play, shadowOf(playPause.getBackground()).getCreatedFromResId());
		playPause.performClick();
		assertEquals(R.drawable.btn_pause, shadowOf(playPause.getBackground()).getCreatedFromResId());
		App.waitUntil(player::isPlaying);

		screen.findViewById(R.id.btn_exitfullscreen).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the link that was played, under the played_link extra.
		assertTrue(shadowOf(screen).getResultIntent().getStringExtra("played_link").endsWith("/media/logo1.png"));
	}

	@Test
	public void anOfflineLinkShowsTheOfflineDialog() throws Exception {
		FullScreenActivity screen = play("offline.ts");
		// The error arrives by a main-looper post, so the test waits for it. No buffering report
		// came, so the loading view stays up with its first text.
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fullscreen_loading).getVisibility());
		assertEquals("Loading...", ((TextView) screen.findViewById(R.id.fullscreen_loading_txt)).getText().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("We are sorry this channel is offline."));
	}
}
