package com.solridex.mint.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;

/**
 * Child screen that holds one WebView and opens the url it was created with; the host loads it
 * into a container with loadRootFragment and reaches the WebView through getWebView().
 */
public class WebDelegateImpl extends RainBowDelagate {

    private static final String ARG_URL = "url";
    private WebView mWebView;

    public static WebDelegateImpl create(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebDelegateImpl delegate = new WebDelegateImpl();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_web_delegate_impl;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        WebView webView = rootView.findViewById(R.id.wb_delegate);
        // The same WebView comes back with the common settings applied.
        mWebView = new WebViewInitializer().initWebView(webView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView.
                view.loadUrl(url);
                // Returning true stops the WebView from loading the url itself, since loadUrl
                // above already did.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // mWebView must be set before this call, because loadPage reads it through getWebView and
        // does nothing while it is null.
        WebViewHandler.getInstance().loadPage(this, getArguments().getString(ARG_URL));
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back walks the page history first; the host clears it after loading a new page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // With no page history left, the base class handles the back press.
        return super.onBackPressedSupport();
    }
}
