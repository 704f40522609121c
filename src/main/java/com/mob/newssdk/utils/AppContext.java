/*
 * Static holder for the application context; get returns null until NewsSdk.init calls set.
 */
package com.mob.newssdk.utils;

import android.content.Context;

/**
 * 宿主应用的 Context，由 NewsSdk.init 设置
 */
public class AppContext {

    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context appContext) {
        context = appContext;
    }
}
