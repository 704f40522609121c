/*
 * A WebView for article pages that forwards events to listeners the page sets. Page-finished and
 * URL-overriding events go through the WebViewClient that init installs. Progress goes through its
 * own LiteWebChromeClient, scrolling through onScrollChanged, and reload requests through
 * ReloadUrlListener. init must be called before loading so that JavaScript is on and the clients
 * are installed; the scroll and reload hooks work without it.
 */
package com.mob.newssdk.core.newweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 文章页的 WebView：页面加载、滚动、重新加载和进度通过监听交给页面
 */
public class LiteWebView extends WebView {

    /**
     * Created together with the view, so setChromeClientCallback works before or after init.
     */
    private final LiteWebChromeClient chromeClient = new LiteWebChromeClient();

    private ReloadUrlListener reloadUrlListener;

    private OnScrollChangeCallback onScrollChangeCallback;

    private PageLoadListener pageLoadListener;

    public LiteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the URL itself; a
                // listener returning true stops that load.
                return pageLoadListener != null && pageLoadListener.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(chromeClient);
    }

    /**
     * 执行 javascript: URL
     */
    public void loadJavaScript(String script) {
        // The script must carry the javascript: scheme, since it goes straight to loadUrl.
        loadUrl(script);
    }

    public void setChromeClientCallback(LiteWebChromeClient.ChromeClientCallback callback) {
        chromeClient.setCallback(callback);
    }

    public void setReloadUrlListener(ReloadUrlListener reloadUrlListener) {
        this.reloadUrlListener = reloadUrlListener;
    }

    public void setOnScrollChangeCallback(OnScrollChangeCallback onScrollChangeCallback) {
        this.onScrollChangeCallback = onScrollChangeCallback;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    @Override
    public void reload() {
        // A listener returning true replaces the default reload; with no listener, or a false
        // return, the page reloads normally.
        if (reloadUrlListener == null || !reloadUrlListener.onReload()) {
            super.reload();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeCallback != null) {
            onScrollChangeCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 重新加载时先询问，返回 true 表示已处理
     */
    public interface ReloadUrlListener {
        boolean onReload();
    }

    public interface OnScrollChangeCallback {
        void onScrollChanged(View webView, int x, int y, int oldx, int oldy);
    }

    public interface PageLoadListener {
        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
