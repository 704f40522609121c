/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a native ad renders a plain labelled view.
 */
package com.mob.adsdk;

import android.view.ViewGroup;
import android.widget.TextView;

public class AdSdk {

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
