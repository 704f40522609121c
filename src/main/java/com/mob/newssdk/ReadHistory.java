/*
 * Adding a URL again replaces its stored time with the current one.
 */
package com.mob.newssdk;

import android.content.Context;

import com.mob.newssdk.utils.AppContext;

/**
 * 已读文章，保存在 SharedPreferences 中：URL 对应最后阅读时间
 */
public class ReadHistory {

    private static final ReadHistory instance = new ReadHistory();

    public static ReadHistory getInstance() {
        return instance;
    }

    /**
     * Needs NewsSdk.init first so that AppContext.get is non-null; apply writes to disk in the
     * background.
     */
    public void add(String url) {
        AppContext.get().getSharedPreferences("news_read_history", Context.MODE_PRIVATE).edit()
                .putLong(url, System.currentTimeMillis()).apply();
    }
}
