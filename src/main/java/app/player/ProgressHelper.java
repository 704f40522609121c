package app.player;

import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.controller.IControlComponent;

/** A control component that hands the playing video's position and duration to its callback. */
public class ProgressHelper implements IControlComponent {
	private ProgressCallback callback;

	/**
	 * Neither argument is kept.
	 */
	public ProgressHelper(Context context, View controllerView) {
	}

	public void setCallback(ProgressCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setProgress(int duration, int position) {
		if (callback != null) {
			// The player passes duration first; the callback receives position first.
			callback.onProgress(position, duration);
		}
	}

	/**
	 * Both values come as the player reports them.
	 */
	public interface ProgressCallback {
		void onProgress(int progress, int total);
	}
}
