/*
 * Passes each page-load progress update, which WebView reports from 0 to 100, to an optional
 * callback after the default handling. With no callback set, only the base class handles the
 * update.
 */
package com.mob.newssdk.core.newweb;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LiteWebChromeClient extends WebChromeClient {

    private ChromeClientCallback callback;

    public void setCallback(ChromeClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    public interface ChromeClientCallback {
        void onProgressChanged(WebView webView, int progress);
    }
}
