/*
 * The same screen as YdNewsActivity, marked as article type 2 and started through the parent's
 * helper with this class.
 */
package com.mob.newssdk.core.detail.article.video;

import android.content.Context;

import com.mob.newssdk.core.detail.article.news.YdNewsActivity;

/**
 * 视频文章页
 */
public class YdVideoActivity extends YdNewsActivity {

    public YdVideoActivity() {
        articleType = 2;
    }

    public static void start(Context context, String articleId, int source, String url) {
        start(context, YdVideoActivity.class, articleId, source, url);
    }
}
