/*
 * Course introduction screen that shows a web page in a WebView, taking its URL from the arguments
 * that newInstance sets.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.web.WebViewInitializer;

/**
 * 课程介绍页
 */

public class KeIntroductionFragment extends RainBowDelagate {

    @Override
    public Object setLayout() {
        return R.layout.fragment_couser_intro;
    }

    public static KeIntroductionFragment newInstance(String webUrl) {

        Bundle args = new Bundle();
        args.putString("webUrl",webUrl);
        KeIntroductionFragment fragment = new KeIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The arguments exist only when the fragment comes from newInstance; when it is created
        // any other way, getArguments returns null.
        String webUrl = getArguments().getString("webUrl");
        WebView wb_content = rootView.findViewById(R.id.wb_content);
        WebViewInitializer webViewInitializer = new WebViewInitializer();
        WebView webView = webViewInitializer.initWebView(wb_content);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**设置加载的view依然为自己*/
                view.loadUrl(url);
                // Returning true tells the WebView this navigation has been handled here, because
                // loadUrl was already called on the same view.
                return true;
            }
        });
        webView.loadUrl(webUrl);
    }
}
