/*
 * Hosts one WebView prepared by WebViewInitializer, loads the "url" extra and titles the bar from
 * the "title" extra. Links tapped inside stay in this WebView. The back key walks the WebView
 * history before leaving the page.
 */
package com.solridex.mint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solridex.mint.R;
import com.solridex.mint.web.WebViewInitializer;

/**
 * Plain web page with a back button and a title, used for the agreement and privacy pages.
 */
public class WebFiveActivity extends AppCompatActivity {

    /**
     * Kept as a field because onBackPressed needs it after onCreate.
     */
    private WebView wb_content;

    /**
     * Both values travel as intent extras read back in onCreate. A null title leaves the bar text
     * empty.
     */
    public static void Launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebFiveActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_five);
        LinearLayout lt_back = findViewById(R.id.lt_back);
        TextView tv_topbar_title = findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(getIntent().getStringExtra("title"));
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The WebView returned here is the one that gets the client, the URL and the back handling
        // below.
        wb_content = new WebViewInitializer().initWebView(findViewById(R.id.wb_content));
        wb_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wb_content.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first goes one page back in the WebView history; only at its first page does it
        // close the activity.
        if (wb_content.canGoBack()) {
            wb_content.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
