/*
 * Sizes the row's container by position and does no other binding: the first row fills its
 * parent's height and every later row is 200 dp tall.
 */
package app.video.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import app.feed.FeedItem;
import app.util.Dimens;

public class FullScreenHolder extends VideoItemHolder {

	public FrameLayout container;

	public FullScreenHolder(View itemView, VideoSdk.OnLikeClickListener likeListener,
							VideoSdk.OnShareClickListener shareListener,
							VideoSdk.ProgressListener progressListener,
							Class<? extends AbstractVideoControllerView> controllerClass) {
		super(itemView,likeListener,shareListener,progressListener,controllerClass);
		container = itemView.findViewById(R.id.container);
		ProgressBar loading = itemView.findViewById(R.id.loading);
	}

	@Override
	public void bind(FeedItem data, int position) {
		if (position == 0) {
			// The layout params are changed in place, so the new height takes effect at the row's
			// next layout pass.
			container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			// Dimens.dp turns 200 dp into pixels for this context, so the row height scales with
			// screen density.
			container.getLayoutParams().height = Dimens.dp(itemView.getContext(), 200.0F);
		}
	}

}
