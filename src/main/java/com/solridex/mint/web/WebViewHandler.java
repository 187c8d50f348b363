package com.solridex.mint.web;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Loads pages into the WebView of a WebDelegateImpl.
 */
public class WebViewHandler {

    /**
     * The holder class is initialised on the first getInstance call, and only once, so there is
     * one instance.
     */
    private static final class Holder {
        private static final WebViewHandler INSTANCE = new WebViewHandler();
    }

    public static WebViewHandler getInstance() {
        return Holder.INSTANCE;
    }

    private WebViewHandler() {
    }

    /**
     * Does nothing while the delegate's view is not built yet or the url is empty.
     */
    public void loadPage(WebDelegateImpl delegate, String url) {
        final WebView webView = delegate.getWebView();
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
