package com.mob.videosdk;

/**
 * The host's listeners for the video feed. videoType is 1 for a video and 2 for an ad.
 */
public class VideoSdk {

	/** Returns true when the host has handled the like; else the controller view handles it. */
	public interface OnLikeClickListener {
		boolean onLikeClick(String id, int videoType, boolean like);
	}

	/** Returns true when the host has handled the share; else the controller view handles it. */
	public interface OnShareClickListener {
		boolean onShareClick(String id, int videoType, String videoUrl, String author, String title);
	}

	/**
	 * Position and duration are in milliseconds. The tests see 2000/10000 after two seconds of a
	 * 10000 ms video.
	 */
	public interface ProgressListener {
		void onProgressUpdate(String id, int videoType, int position, int duration);
	}
}
