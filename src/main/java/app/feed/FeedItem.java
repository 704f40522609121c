package app.feed;

/** One item of the video feed. */
public class FeedItem {
	private String id;

	/**
	 * Base for VideoItem and AdItem; the id is the item's only shared field.
	 */
	public FeedItem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
