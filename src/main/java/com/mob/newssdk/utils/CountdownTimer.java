/*
 * A pausable countdown on the main looper, timed by elapsedRealtime so that wall-clock changes do
 * not affect it. start fixes an end time, and each tick reports the time left and reschedules
 * itself; onFinish fires once the end time has passed. pause saves the time left and drops the
 * pending tick.
 */
package com.mob.newssdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时，回调在主线程执行
 */
public class CountdownTimer {

    private final long interval;

    private final Callback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long totalMillis;

    // 运行时为结束时刻，暂停时为剩余时间
    private long endTime;

    /**
     * Time left, saved by pause; resume turns it back into endTime.
     */
    private long remaining;

    private boolean running;

    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: with interval 1000, start(2500) ticks at about 1000 ms (1500 left) and 2000
            // ms (500 left, so the next delay shrinks to 500), then calls onFinish at 2500.
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // Cleared before onFinish, so isRunning is false inside the callback and the
                // callback may call start again.
                running = false;
                callback.onFinish(CountdownTimer.this);
                return;
            }
            callback.onTick(CountdownTimer.this, left, totalMillis);
            // Checked after onTick, so a callback that pauses the timer stops the repost.
            if (running && !paused) {
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CountdownTimer(long interval, Callback callback) {
        this.interval = interval;
        this.callback = callback;
    }

    /**
     * 重新开始，替换正在进行的倒计时
     */
    public void start(long totalMillis) {
        handler.removeCallbacks(tick);
        this.totalMillis = totalMillis;
        endTime = SystemClock.elapsedRealtime() + totalMillis;
        running = true;
        paused = false;
        callback.onStart(this);
        handler.postDelayed(tick, Math.min(interval, totalMillis));
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            remaining = endTime - SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            endTime = SystemClock.elapsedRealtime() + remaining;
            handler.postDelayed(tick, Math.min(interval, remaining));
        }
    }

    public boolean isRunning() {
        return running && !paused;
    }

    public boolean isPaused() {
        return running && paused;
    }

    public interface Callback {
        void onStart(CountdownTimer timer);

        void onTick(CountdownTimer timer, long millisUntilFinished, long totalMillis);

        void onFinish(CountdownTimer timer);
    }
}
