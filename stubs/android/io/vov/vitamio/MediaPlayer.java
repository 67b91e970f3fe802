/*
 * Stand-in for Vitamio's MediaPlayer (Vitamio is not served; a renderer, not rebuilt): it holds
 * the listeners that its VideoView reports to.
 */
package io.vov.vitamio;

public class MediaPlayer {

	/**
	 * Only three listener types here; Vitamio's player has more, such as completion.
	 */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	private OnBufferingUpdateListener bufferingUpdateListener;

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	/** Called by VideoView on the main thread with the share of the stream read so far. */
	public void reportBuffering(int percent) {
		if (bufferingUpdateListener != null)
			bufferingUpdateListener.onBufferingUpdate(this, percent);
	}
}
