/*
 * Stand-in for Vitamio's VideoView (Vitamio is not served; a renderer, not rebuilt): it draws
 * nothing. setVideoURI opens the link off the main thread; on the main thread it then calls the
 * prepared listener and reports the share of the stream read, up to 100, or calls the error
 * listener when the link cannot be opened. start, stopPlayback and isPlaying keep the playing
 * state.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoView extends View {

	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;
	private boolean playing;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(final Uri uri) {
		new Thread() {

			@Override
			public void run() {
				try {
					URLConnection connection = new URL(uri.toString()).openConnection();
					InputStream in = connection.getInputStream();
					long length = connection.getContentLengthLong();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (preparedListener != null)
								preparedListener.onPrepared(mediaPlayer);
						}
					});
					byte[] buffer = new byte[4096];
					long read = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						read += n;
						if (length > 0)
							postBuffering((int) (read * 100 / length));
					}
					in.close();
					if (length <= 0)
						postBuffering(100);
				} catch (Exception e) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (errorListener != null)
								errorListener.onError(mediaPlayer, 1, 0);
						}
					});
				}
			}
		}.start();
	}

	private void postBuffering(final int percent) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				mediaPlayer.reportBuffering(percent);
			}
		});
	}

	/** Taken: this stand-in draws no controller. */
	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * Only sets the flag; Vitamio's view starts decoding and drawing frames.
	 */
	public void start() {
		playing = true;
	}

	public void stopPlayback() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}
}
