package app.player;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

/** The one player view that the feed's holders share. */
public class VideoPlayer extends VideoView {

	/**
	 * Adds nothing to VideoView.
	 */
	public VideoPlayer(Context context) {
		super(context);
	}
}
