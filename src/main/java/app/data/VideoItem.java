/*
 * Pairs a feed id, which FeedItem keeps, with a Video and a liked flag that stays false until
 * setLiked is called.
 */
package app.data;

import app.feed.FeedItem;

/** A video in the feed. */
public class VideoItem extends FeedItem {
	private Video video;
	private boolean liked;

	public VideoItem(String id, Video video) {
		super(id);
		this.video = video;
	}

	public Video getVideo() {
		return video;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
