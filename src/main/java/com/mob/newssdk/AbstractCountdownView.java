/*
 * A FrameLayout that the host app extends to show the reading countdown state. Subclasses
 * implement the start, progress and two end callbacks; the second end variant also carries data.
 */
package com.mob.newssdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 宿主实现的阅读倒计时视图
 */
public abstract class AbstractCountdownView extends FrameLayout {

    public AbstractCountdownView(Context context) {
        super(context);
    }

    public abstract void onStart(Object data);

    /**
     * @param progress 已过时间占总时长的比例 0..1
     */
    public abstract void onProgressUpdate(float progress, int seconds);

    public abstract void onEnd(boolean rewardable);

    public abstract void onEnd(boolean rewardable, Object data);
}
