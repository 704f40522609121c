/*
 * touch stores the current wall-clock time in a static field.
 */
package com.mob.newssdk.utils;

/**
 * 记录用户最后一次活跃的时间
 */
public class SessionTracker {

    private static long lastActiveTime;

    public static void touch() {
        lastActiveTime = System.currentTimeMillis();
    }
}
