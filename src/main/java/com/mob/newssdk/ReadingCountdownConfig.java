/*
 * Holds the host's countdown view class, the layout params for that view and the listener for
 * reading events. The constructor stores all three unchecked and there are no setters, so changing
 * any of them needs a new object passed to NewsSdk.setReadingCountdownConfig.
 */
package com.mob.newssdk;

import android.view.ViewGroup;

/**
 * 阅读倒计时配置：宿主的倒计时视图类（需有 public 的 Context 构造方法）、其布局参数和监听
 */
public class ReadingCountdownConfig {

    private Class<? extends AbstractCountdownView> countdownViewClass;

    private ViewGroup.LayoutParams layoutParams;

    private NewsSdk.ReadingCountdownListener listener;

    public ReadingCountdownConfig(Class<? extends AbstractCountdownView> countdownViewClass,
            ViewGroup.LayoutParams layoutParams, NewsSdk.ReadingCountdownListener listener) {
        this.countdownViewClass = countdownViewClass;
        this.layoutParams = layoutParams;
        this.listener = listener;
    }

    public Class<? extends AbstractCountdownView> getCountdownViewClass() {
        return countdownViewClass;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public NewsSdk.ReadingCountdownListener getListener() {
        return listener;
    }
}
