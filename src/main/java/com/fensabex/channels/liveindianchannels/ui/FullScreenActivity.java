/*
 * Plays one stream URL full screen in a Vitamio VideoView with its own overlay controls, and hands
 * the URL back to the caller as the "played_link" result. onCreate sets the window flags before
 * the layout, init reads the "stream_link" extra and finds the views, and playVideo points the
 * player at the URL and registers the prepare, buffering, error, touch and button listeners. A
 * loading overlay shows buffering progress until it reaches 100%; a tap shows the controls for two
 * seconds.
 */
package com.fensabex.channels.liveindianchannels.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.fensabex.channels.liveindianchannels.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

public class FullScreenActivity extends SherlockActivity {

	String link;
	private TextView loadingText;
	private VideoView player;
	private ImageView btnPlayPause, btnFullscreen;
	private LinearLayout loading;
	private RelativeLayout mediaController;
	private Handler btnHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.full_screen);
		init();
	}

	private void init() {
		link = getIntent().getStringExtra("stream_link");
		mediaController = (RelativeLayout) findViewById(R.id.media_controller);
		btnPlayPause = (ImageView) findViewById(R.id.btn_playpause);
		btnFullscreen = (ImageView) findViewById(R.id.btn_exitfullscreen);
		player = (VideoView) findViewById(R.id.fullscreen_player);
		loading = (LinearLayout) findViewById(R.id.fullscreen_loading);
		loadingText = (TextView) findViewById(R.id.fullscreen_loading_txt);
		playVideo(link);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same result is set on pause, on destroy and on the exit button, so whichever way the
		// screen closes the caller gets the link.
		setResult(Activity.RESULT_OK, new Intent().putExtra("played_link", link));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(Activity.RESULT_OK, new Intent().putExtra("played_link", link));
	}

	private void playVideo(final String link) {
		loading.setVisibility(View.VISIBLE);
		try {
			if (loadingText.getVisibility() == View.GONE) {
				loadingText.setVisibility(View.VISIBLE);
			}
			Uri uri = Uri.parse(link);
			player.setVideoURI(uri);
			player.setKeepScreenOn(true);
			// Passing null drops Vitamio's built-in controller; the media_controller overlay takes
			// its place.
			player.setMediaController(null);
			player.setSoundEffectsEnabled(true);

			loadingText.setText("Loading...");
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					player.requestFocus();
					player.start();
					// The buffering listener is attached to the player only once it has prepared.
					mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							loadingText.setText("Buffering please wait... : " + percent + "%");
							// Only exactly 100 hides the overlay; at 45, for example, the text
							// reads "Buffering please wait... : 45%" and the overlay stays up.
							if (percent == 100) {
								if (loading.getVisibility() == View.VISIBLE) {
									loading.setVisibility(View.GONE);
								}
							}
						}
					});

				}
			});
			player.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(FullScreenActivity.this)
							.setMessage("We are sorry this channel is offline. Please try again later. If you recieve same error again then contact us ASAP.")
							.setNeutralButton("OK", null);
					// No dialog is shown on an activity that is already finishing, whose window
					// may be gone.
					if (!isFinishing()) {
						dialog.show();
					}
					return true;
				}
			});

			player.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the initial press toggles the controls; returning true consumes every
					// touch event on the player.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mediaController.getVisibility() == View.INVISIBLE) {
							mediaController.setVisibility(View.VISIBLE);
							// Shown controls hide again 2000 ms later.
							btnHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mediaController.setVisibility(View.INVISIBLE);

								}
							}, 2000);
						} else {
							mediaController.setVisibility(View.INVISIBLE);
						}
					}
					return true;
				}
			});

			btnPlayPause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (player != null && player.isPlaying()) {
						// Stopping releases the stream, so resuming calls playVideo, which loads
						// the link afresh and registers every listener again.
						player.stopPlayback();
						btnPlayPause.setBackgroundResource(R.drawable.btn_play);
					} else {
						playVideo(link);
						btnPlayPause.setBackgroundResource(R.drawable.btn_pause);
					}
				}
			});

			btnFullscreen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_OK, new Intent().putExtra("played_link", link));
					finish();
				}
			});

		} catch (Exception e) {
			// Any exception while setting up, such as from parsing the link, is reported in a
			// dialog with its message.
			AlertDialog.Builder dialog = new AlertDialog.Builder(FullScreenActivity.this)
					.setMessage("Error while loading video: \n" + e.getMessage());
			dialog.show();
		}

	}

}
