/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a native ad renders a plain labelled view;
 * loads answer on the main thread with plain ads, and a loaded interstitial is one log line.
 */
package com.mob.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdSdk {
	private static final AdSdk instance = new AdSdk();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AdSdk getInstance() {
		return instance;
	}

	public void loadNativeExpressAd(Activity activity, String unitId, float widthDp, int count, final NativeExpressAdListener listener) {
		final List<NativeExpressAd> ads = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			ads.add(new NativeExpressAd(unitId + " #" + i));
		}
		handler.post(() -> listener.onAdLoad(ads));
	}

	public void loadInterstitialAd(Activity activity, final String unitId, float widthDp, final InterstitialAdListener listener) {
		handler.post(() -> {
			Log.i("AdSdk", "interstitial loaded: " + unitId);
			listener.onAdLoad(unitId);
		});
	}

	public interface NativeExpressAdListener {
		void onAdLoad(List<NativeExpressAd> ads);

		void onError(String unitId, int code, String msg);

		void onAdShow(String adId);

		void onAdClick(String adId);

		void onAdClose(String adId);
	}

	public interface InterstitialAdListener {
		void onAdLoad(String adId);

		void onAdShow(String adId);

		void onAdClick(String adId);

		void onAdClose(String adId);

		void onError(String adId, int code, String msg);
	}

	public static class NativeExpressAd {
		private final String title;
		private TextView view;

		public NativeExpressAd(String title) {
			this.title = title;
		}

		public void render(ViewGroup container) {
			view = new TextView(container.getContext());
			view.setText("Ad: " + title);
			container.addView(view);
		}

		public void destroy() {
			if (view != null && view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view = null;
		}
	}
}
