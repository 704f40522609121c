/*
 * Wraps an in-article ad and can swallow a whole touch gesture. Every event goes first to the
 * listener. Each ACTION_DOWN then draws a fresh random number, which decides whether the events of
 * that gesture, up to the next down, are consumed here or dispatched to the ad.
 */
package com.mob.newssdk.widget.cardview.linkin;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 文中广告的容器：监听经过的每个触摸事件；按误点概率，一次点击不交给广告
 */
public class AdContainer extends FrameLayout {

    private double missProbability;

    private boolean missed;

    private OnInterceptTouchEventListener onInterceptTouchEventListener;

    public AdContainer(Context context) {
        super(context);
    }

    public void setMissProbability(double missProbability) {
        this.missProbability = missProbability;
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        this.onInterceptTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onInterceptTouchEventListener != null) {
            onInterceptTouchEventListener.onInterceptTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Math.random() lies in [0, 1), so 0 never misses, 1 or more always misses, and 0.2
            // misses about one gesture in five; the MOVE and UP events that follow keep this
            // decision.
            missed = Math.random() < missProbability;
        }
        // 本次手势被拦下时，广告收不到事件
        return missed || super.dispatchTouchEvent(event);
    }

    public interface OnInterceptTouchEventListener {
        void onInterceptTouchEvent(MotionEvent event);
    }
}
