/*
 * Runs a verification page in this WebView. show() stores the two callbacks, turns on JavaScript,
 * registers a Bridge as NewsVerify and loads the URL. The page's script then calls pass() or
 * fail(), which post the stored callback to the UI thread. release() unregisters the bridge before
 * destroying the view.
 */
package com.mob.newssdk.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 人机验证：加载配置给出的验证页，页面脚本通过 NewsVerify.pass() / fail() 给出结果
 */
public class VerifyView extends WebView {

    public static final String JS_INTERFACE = "NewsVerify";

    private Runnable onPass;

    private Runnable onFail;

    public VerifyView(Context context) {
        super(context);
    }

    public void show(String verifyUrl, Runnable onPass, Runnable onFail) {
        this.onPass = onPass;
        this.onFail = onFail;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        // The bridge is added before loadUrl because a JavaScript interface only becomes visible
        // to pages loaded after it is registered.
        addJavascriptInterface(new Bridge(), JS_INTERFACE);
        loadUrl(verifyUrl);
    }

    public void release() {
        removeJavascriptInterface(JS_INTERFACE);
        destroy();
    }

    /**
     * 脚本在后台线程调用，结果交回主线程
     */
    public class Bridge {

        @JavascriptInterface
        public void pass() {
            post(onPass);
        }

        @JavascriptInterface
        public void fail() {
            post(onFail);
        }
    }
}
