package app.player;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/** The shared player's controller; the holders add their control components to it. */
public class PlayerController extends BaseVideoController {

	/**
	 * Adds nothing to BaseVideoController.
	 */
	public PlayerController(Context context) {
		super(context);
	}
}
