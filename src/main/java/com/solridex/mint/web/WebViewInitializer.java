/*
 * Configures a WebView for in-app pages and returns the same WebView. It turns JavaScript and DOM
 * storage on, fits pages to the screen width, and turns zoom and scroll bars off. It sets UTF-8 as
 * the fallback text encoding and uses the default cache mode.
 */
package com.solridex.mint.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the common settings every in-app web page needs and hands the same WebView back.
 */
public class WebViewInitializer {

    @SuppressLint("SetJavaScriptEnabled")
    public WebView initWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide viewport, together with overview mode, lays a page out at its viewport width
        // and zooms out so that it fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }
}
