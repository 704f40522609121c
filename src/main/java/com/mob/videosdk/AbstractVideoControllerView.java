package com.mob.videosdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The host's overlay on a video item. The host subclasses it with a public Context constructor and
 * tags the views that the holders look up (iv_avatar, tv_author, tv_title, like, iv_like, tv_like,
 * share, progress_bar, thumb).
 */
public abstract class AbstractVideoControllerView extends FrameLayout {

	public AbstractVideoControllerView(Context context) {
		super(context);
	}

	/**
	 * Only a public constructor taking exactly one Context is found. A non-static inner class has
	 * no such constructor. Any failure, including an exception thrown inside that constructor,
	 * comes out as IllegalArgumentException.
	 */
	public static AbstractVideoControllerView newInstance(Context context, Class<? extends AbstractVideoControllerView> cls) {
		try {
			return cls.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalArgumentException("no public Context constructor in " + cls, e);
		}
	}

	public abstract void onBind(String id, int videoType);

	public abstract void onProgressUpdate(String id, int videoType, int position, int duration);

	public abstract void onLikeClick(String id, int videoType, boolean like);

	public abstract void onShareClick(String id, int videoType, String videoUrl, String author, String title);
}
