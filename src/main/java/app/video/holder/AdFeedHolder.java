/*
 * Binds one ad entry of the feed. The holder builds a controller overlay from the given class
 * inside the row, looks up its optional like, share and progress views by tag, and hides the
 * progress bar. bind stores the AdItem, renders its ad into the ad container and fills in the like
 * count and icon. The click handlers read that stored item, so bind must run before any click.
 * Like and share clicks go to the supplied listener first and fall back to the overlay when there
 * is no listener or it returns false.
 */
package app.video.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import app.feed.AdItem;
import app.feed.FeedItem;

import java.util.Locale;
import java.util.Random;

public class AdFeedHolder extends VideoItemHolder {
	public AdItem item;
	public static Random random=new Random();

	public AbstractVideoControllerView controllerView;
	public View likeView;
	public View likeIconView;
	public TextView likeCountView;
	public View shareView;
	public ProgressBar progressBar;

	public AdFeedHolder(View itemView, final VideoSdk.OnLikeClickListener likeListener, final VideoSdk.OnShareClickListener shareListener,
						VideoSdk.ProgressListener progressListener,
						Class<? extends AbstractVideoControllerView> controllerClass) {
		super(itemView,likeListener,shareListener,progressListener,controllerClass);
		// The overlay is created per holder and added to the row's container. Every tagged view
		// below is looked up inside it, so any of them may be null if the overlay class lacks that
		// tag.
		controllerView = AbstractVideoControllerView.newInstance(itemView.getContext(),controllerClass);
		ViewGroup container = itemView.findViewById(R.id.container);
		container.addView(controllerView);

		likeView=controllerView.findViewWithTag("like");
		likeIconView=controllerView.findViewWithTag("iv_like");
		likeCountView = controllerView.findViewWithTag("tv_like");
		shareView=controllerView.findViewWithTag("share");
		progressBar=controllerView.findViewWithTag("progress_bar");
		if(progressBar!=null)progressBar.setVisibility(View.GONE);

		//点赞
		if(likeView!=null) {
			likeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The requested state is the opposite of the stored flag. Afterwards the flag
					// is copied from the icon's selected state, so it follows whatever the handler
					// did to the icon.
					boolean like = !item.isLiked();
					boolean handled = likeListener != null;
					if (handled)
						handled = likeListener.onLikeClick(item.getId(), 2, like);
					if (!handled)
						controllerView.onLikeClick(item.getId(), 2, like);
					if (likeIconView != null)
						item.setLiked(likeIconView.isSelected());
				}
			});
		}

		//分享
		if(shareView!=null) {
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean handled = shareListener != null;

					if (handled)
						handled = shareListener.onShareClick(item.getId(), 2, null, null, null);
					if (!handled)
						controllerView.onShareClick(item.getId(), 2, null, null,null);
				}
			});
		}
	}

	@Override
	public void bind(FeedItem data, int position) {
		item=(AdItem)data;

		// A zero count is replaced with a random value from 100000 to 999999 and stored on the
		// item, so the item keeps that number when it is bound again.
		if(item.getLikeCount()==0)
			item.setLikeCount(random.nextInt(900000)+100000);

		ViewGroup container=itemView.findViewById(R.id.ad_container);
		// Clearing first keeps a recycled row from showing the previous ad next to the new one.
		container.removeAllViews();
		item.getAd().render(container);

		if(likeCountView!=null) {
			if (item.getLikeCount() > 0) {
				// The count is shown in units of ten thousand with one decimal in the default
				// locale; for example, 123456 becomes 12.3456 and prints as 12.3w.
				likeCountView.setText(String.format(Locale.getDefault(), "%.1fw", (double) item.getLikeCount() / 10000));
			}else{
				likeCountView.setText(likeCountView.getContext().getString(R.string.praise));
			}
		}

		if(likeIconView!=null){
			likeIconView.setSelected(item.isLiked());
		}

		controllerView.onBind(data.getId(),2);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(likeIconView!=null) {
			// Stores the icon's selected state back on the item so a later bind shows the same
			// liked state.
			item.setLiked(likeIconView.isSelected());
		}
	}
}
