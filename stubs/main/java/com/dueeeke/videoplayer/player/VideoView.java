/*
 * Stand-in for the player library's video view (not served by any registry): plays a URL through
 * android.media.MediaPlayer and hands duration and position to the controller about once a second
 * while playing. No rendering. release() also drops the controller's components.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VideoView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private BaseVideoController controller;
	private String url;
	private boolean looping;

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (controller != null) {
				controller.setProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
			}
			handler.postDelayed(this, 1000);
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/** Scaling only matters to rendering, which this stand-in does not do. */
	public void setScreenScaleType(int screenScaleType) {
	}

	public void setVideoController(BaseVideoController controller) {
		this.controller = controller;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Each call here releases the player and plays the URL from the start; once prepared, the
	 * library's start() resumes the same player instead.
	 */
	public void start() {
		releaseMediaPlayer();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
		} catch (Exception e) {
			throw new IllegalStateException("cannot play " + url, e);
		}
		mediaPlayer.setLooping(looping);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				handler.post(progressTask);
			}
		});
		mediaPlayer.prepareAsync();
	}

	public void pause() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void resume() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			handler.post(progressTask);
		}
	}

	private void releaseMediaPlayer() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void release() {
		releaseMediaPlayer();
		if (controller != null) {
			controller.removeAllControlComponent();
		}
	}
}
