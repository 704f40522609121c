/*
 * Article detail screen built on BaseDetailActivity. start packs the article id, source and URL
 * into the intent. initView reads the URL back and binds the layout's web view before the base
 * setup runs. The constructor marks the page as article type 1.
 */
package com.mob.newssdk.core.detail.article.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mob.newssdk.R;

import news.detail.BaseDetailActivity;
import news.presenter.BasePresenter;

/**
 * 新闻文章页
 */
public class YdNewsActivity extends BaseDetailActivity<BasePresenter> {

    public YdNewsActivity() {
        articleType = 1;
    }

    /**
     * @param source 从哪里打开
     */
    public static void start(Context context, String articleId, int source, String url) {
        start(context, YdNewsActivity.class, articleId, source, url);
    }

    /**
     * Shared with YdVideoActivity, which passes its own class so both screens get the same extras;
     * NEW_TASK is added for non-Activity contexts.
     */
    protected static void start(Context context, Class<? extends Activity> screen, String articleId, int source, String url) {
        Intent intent = new Intent(context, screen)
                .putExtra("articleId", articleId)
                .putExtra("source", source)
                .putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.web_view);
        // url and webView are assigned first, so both are already set when the base initView runs.
        super.initView();
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 文中链接已由基类打开对应页面，不在本页加载
     */
    @Override
    public boolean shouldInterceptUrl(WebView view, String url) {
        return true;
    }
}
