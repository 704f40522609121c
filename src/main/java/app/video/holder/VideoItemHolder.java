/*
 * Base holder for the feed rows. It gives every subclass no-op lifecycle hooks and a bind method
 * that callers can invoke on any row type. The constructor passes only itemView up, so listeners
 * and the controller class are kept by the subclasses that use them.
 */
package app.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.VideoSdk;

import app.feed.FeedItem;

public abstract class VideoItemHolder extends RecyclerView.ViewHolder {

	public VideoItemHolder(View itemView, VideoSdk.OnLikeClickListener likeListener,
						   VideoSdk.OnShareClickListener shareListener,
						   VideoSdk.ProgressListener progressListener,
						   Class<? extends AbstractVideoControllerView> controllerClass) {
		super(itemView);
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void release() {
	}

	public void bind(FeedItem data, int position) {
	}
}
