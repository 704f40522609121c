/*
 * Plays one video entry of the feed through a single VideoPlayer and controller that sit in static
 * fields and are shared by every instance, so initPlayer must run before any lifecycle call. bind
 * fills the overlay's author, title, avatar, cover and like views from the VideoItem. onStart then
 * takes the shared player from any other row, points it at a cache proxy URL and starts it. The
 * pause, resume, stop and release hooks drive playback while startTime and playedMillis add up the
 * time played, which onStop and release report to Analytics.
 */
package app.video.holder;

import app.data.VideoItem;

import app.cache.VideoCache;
import app.player.PlayerController;
import app.player.ProgressHelper;
import app.player.VideoPlayer;
import app.image.ImageLoader;
import app.stats.Analytics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import app.feed.FeedItem;

import java.util.Locale;
import java.util.Random;

public class VideoFeedHolder extends VideoItemHolder {
	public static Random random=new Random();
	public static VideoPlayer player;
	public static BaseVideoController videoController;

	public VideoItem item;
	public ViewGroup container;
	public AbstractVideoControllerView controllerView;
	public ProgressHelper progressHelper;
	public ImageView avatarView;
	public TextView authorView;
	public TextView titleView;
	public View likeView;
	public View likeIconView;
	public TextView likeCountView;
	public View shareView;
	public ProgressBar progressBar;
	public ImageView thumbView;

	public VideoFeedHolder(View itemView,
						   final VideoSdk.OnLikeClickListener likeListener,
						   final VideoSdk.OnShareClickListener shareListener,
						   final VideoSdk.ProgressListener progressListener,
						   Class<? extends AbstractVideoControllerView> controllerClass) {
		super(itemView,likeListener,shareListener,progressListener,controllerClass);
		container= itemView.findViewById(R.id.container);
		// The overlay is created per holder and every tagged view below is found inside it, so
		// each may be null if the overlay class lacks that tag.
		controllerView = AbstractVideoControllerView.newInstance(itemView.getContext(),controllerClass);
		container.addView(controllerView);

		// This ProgressHelper is added to the shared controller in onStart, which is how progress
		// reaches the row that currently owns the player.
		progressHelper=new ProgressHelper(itemView.getContext(),controllerView);

		avatarView=controllerView.findViewWithTag("iv_avatar");
		authorView=controllerView.findViewWithTag("tv_author");
		titleView=controllerView.findViewWithTag("tv_title");
		likeView=controllerView.findViewWithTag("like");
		likeIconView=controllerView.findViewWithTag("iv_like");
		likeCountView=controllerView.findViewWithTag("tv_like");
		shareView=controllerView.findViewWithTag("share");
		progressBar=controllerView.findViewWithTag("progress_bar");
		thumbView=controllerView.findViewWithTag("thumb");

		progressHelper.setCallback(new ProgressHelper.ProgressCallback() {
			@Override
			public void onProgress(int progress, int total) {
				// The bar's max is set on every update, so a change in total length is picked up.
				// The overlay is notified whether or not a progress listener exists.
				if (progressBar != null) {
					progressBar.setMax(total);
					progressBar.setProgress(progress);
				}
				if (progressListener != null)
					progressListener.onProgressUpdate(item.getId(), 1, progress, total);
				controllerView.onProgressUpdate(item.getId(), 1, progress, total);

			}
		});

		if(avatarView!=null) {
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		//控制点击事件
		if(authorView!=null) {
			authorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		if(titleView!=null) {
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		if(likeView!=null) {
			likeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same listener-then-overlay fallback as the ad row, with 1 as the second
					// argument where the ad row passes 2.
					boolean like=!item.isLiked();
					boolean handled=likeListener!=null;
					if(handled)
						handled=likeListener.onLikeClick(item.getId(),1,like);
					if(!handled)
						controllerView.onLikeClick(item.getId(),1,like);

					if(likeIconView!=null)
						item.setLiked(likeIconView.isSelected());
				}
			});
		}
		if(shareView!=null) {
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean handled=shareListener!=null;

					// Unlike the ad row, the video's URL, author and title are passed along with
					// the id.
					if(handled)
						handled = shareListener.onShareClick(item.getId(), 1,
								item.getVideo().getVideoUrl(), item.getVideo().getAuthor(),item.getVideo().getTitle());
					if(!handled)
						controllerView.onShareClick(item.getId(), 1,
								item.getVideo().getVideoUrl(),item.getVideo().getAuthor(),item.getVideo().getTitle());
				}
			});
		}
	}

	/**
	 * Creates the shared looping player and its controller. Calling it again replaces both for
	 * every holder.
	 */
	public static void initPlayer(Context context){
		player = new VideoPlayer(context);
		//循环播放
		player.setLooping(true);
		player.setScreenScaleType(5);
		//初始化播放控制器
		videoController=new PlayerController(context);
		//将控制器放到player里
		player.setVideoController(videoController);
	}

	@Override
	public void onStart() {
		// Releasing first stops whatever row last used the shared player before the player is
		// given this row's URL.
		player.release();

		videoController.addControlComponent(progressHelper,true);
		VideoCache videoCache = VideoCache.getInstance(itemView.getContext());
		String proxyUrl = videoCache.getProxyUrl(item.getVideo().getVideoUrl());
		player.setUrl(proxyUrl);
		// The player is detached from its previous parent and inserted at index 0, below the
		// overlay added in the constructor, so the overlay draws on top of the video.
		removeFromParent(player);
		container.addView(player,0);

		player.start();
		// Start of the current play interval; onPause or onStop adds the elapsed time to
		// playedMillis.
		startTime=System.currentTimeMillis();
	}

	@Override
	public void bind(FeedItem data, int position) {
		item=(VideoItem) data;

		int praise = item.getVideo().getLikeCount();
		if(praise==0) {
			// A zero count becomes a random value from 1000 to 9999, stored on the video so
			// rebinding shows the same number.
			praise= random.nextInt(9000) + 1000;
			item.getVideo().setLikeCount(praise);
		}

		// Clearing the image first keeps a recycled row from showing the previous cover while the
		// new one loads.
		thumbView.setImageDrawable(null);
		ImageLoader.getInstance().load(item.getVideo().getCoverUrl(),thumbView);

		if(authorView!=null){
			String content = item.getVideo().getAuthor();
			authorView.setText(content == null ? "" : content);
		}

		if(titleView!=null){
			String content = item.getVideo().getTitle();
			titleView.setText(content == null ? "" : content);
		}

		if(avatarView!=null) {
			String avatar = item.getVideo().getAvatarUrl();
			// An empty or null avatar URL hides the view instead of loading an image.
			if (TextUtils.isEmpty(avatar)) {
				avatarView.setVisibility(View.GONE);
			} else {
				avatarView.setVisibility(View.VISIBLE);
				avatarView.setImageDrawable(null);
				ImageLoader.getInstance().load(avatar, avatarView);
			}
		}

		if(likeCountView!=null) {
			// Above 10000 the count is shown in ten-thousands, so 23456 prints 2.3w. From 1 to
			// 10000 it is shown in thousands, so 5432 prints 5.4k and 10000 prints 10.0k. A count
			// of zero or less shows the praise string.
			if(praise>10000) {
				likeCountView.setText(String.format(Locale.getDefault(),"%.1fw",praise / 10000.0));
			}else{
				if (praise > 0) {
					likeCountView.setText(String.format(Locale.getDefault(),"%.1fk",praise / 1000.0));
				}else{
					likeCountView.setText(likeCountView.getContext().getString(R.string.praise));
				}
			}
		}

		if(likeIconView!=null){
			likeIconView.setSelected(item.isLiked());
		}
		if(progressBar!=null){
			progressBar.setProgress(0);
		}

		// The cache records this video's URL together with the row's position.
		VideoCache.getInstance(itemView.getContext()).recordPosition(item.getVideo().getVideoUrl(), position);
		controllerView.onBind(data.getId(),1);
	}

	@Override
	public void onPause() {
		player.pause();

		//统计播放时长
		// A startTime of 0 marks a closed interval, so an onStop that follows adds nothing more.
		if (startTime != 0) {
			playedMillis += (System.currentTimeMillis() - startTime);
			startTime = 0;
		}
	}


	@Override
	public void onStop() {
		// The cache entry for this URL is dropped before playback is torn down.
		VideoCache.getInstance(itemView.getContext()).remove(item.getVideo().getVideoUrl());

		player.pause();
		player.release();
		removeFromParent(player);

		if(likeIconView!=null)
			item.setLiked(likeIconView.isSelected());

		//统计
		if (startTime != 0)
			playedMillis+=(System.currentTimeMillis()-startTime);
		// Any interval still open is added before the total is reported along with the video's
		// duration.
		Analytics.getInstance().reportPlay(item.getId(),playedMillis,item.getVideo().getDuration());
	}

	/**
	 * When the shared player is not a direct child of itemView, playback is rebuilt through
	 * onStart. Otherwise it resumes in place and a new timing interval opens.
	 */
	@Override
	public void onResume() {
		//已经stop，重新start，重新加载
		if(player.getParent()!=itemView) {
			onStart();
		}else {
			player.resume();

			startTime=System.currentTimeMillis();
		}
	}

	@Override
	public void release() {
		player.release();
		removeFromParent(player);

		Analytics.getInstance().reportPlay(item.getId(),playedMillis,item.getVideo().getDuration());
	}


	/**
	 * Detaches a view so it can be added to another parent; a view with no parent is left alone.
	 */
	public final void removeFromParent(View v){
		if(v.getParent()!=null){
			((ViewGroup)v.getParent()).removeView(v);
		}
	}

	/**
	 * Set by onStart and onResume; 0 means no interval is open.
	 */
	public long startTime;
	/**
	 * Milliseconds played, summed over intervals and reported by onStop and release; bind does not
	 * reset it.
	 */
	public long playedMillis;
}
