/*
 * Plain data for one feed video. Every field is set by the constructor, and only the like count
 * can change afterwards, through setLikeCount. No argument is checked, so a field may hold null or
 * a negative number just as it was given.
 */
package app.data;

/** A video's data as the feed shows it; duration in milliseconds. */
public class Video {
	private String videoUrl;
	private String author;
	private String title;
	private String coverUrl;
	private String avatarUrl;
	private int likeCount;
	private long duration;

	public Video(String videoUrl, String author, String title, String coverUrl, String avatarUrl, int likeCount, long duration) {
		this.videoUrl = videoUrl;
		this.author = author;
		this.title = title;
		this.coverUrl = coverUrl;
		this.avatarUrl = avatarUrl;
		this.likeCount = likeCount;
		this.duration = duration;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Overwrites the count with the given value; no bounds are applied.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public long getDuration() {
		return duration;
	}
}
