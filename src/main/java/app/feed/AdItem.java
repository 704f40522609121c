package app.feed;

import com.mob.adsdk.AdSdk;

/** An ad in the video feed, with the ad SDK's native ad that renders it. */
public class AdItem extends FeedItem {
	private AdSdk.NativeExpressAd ad;
	/**
	 * An ad has no Video, so its like state is kept here; it starts unliked with zero likes.
	 */
	private boolean liked;
	private int likeCount;

	public AdItem(String id, AdSdk.NativeExpressAd ad) {
		super(id);
		this.ad = ad;
	}

	public AdSdk.NativeExpressAd getAd() {
		return ad;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}
