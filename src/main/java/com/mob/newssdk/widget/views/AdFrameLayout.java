/*
 * Reports each view put into this ad container: after FrameLayout's own onViewAdded, the child
 * goes to the AdVisibilityCallBack if one is set, so the callback sees the views added while it is
 * registered but not those added earlier.
 */
package com.mob.newssdk.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 广告容器：放入广告视图时通知
 */
public class AdFrameLayout extends FrameLayout {

    private AdVisibilityCallBack adVisibilityCallBack;

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdVisibilityCallBack(AdVisibilityCallBack adVisibilityCallBack) {
        this.adVisibilityCallBack = adVisibilityCallBack;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adVisibilityCallBack != null) {
            adVisibilityCallBack.onAdVisible(child);
        }
    }

    public interface AdVisibilityCallBack {
        void onAdVisible(View adView);
    }
}
