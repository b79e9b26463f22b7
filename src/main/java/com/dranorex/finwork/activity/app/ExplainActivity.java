/*
 * Shows the page at the URL extra in a WebView under the title extra; both are put in by
 * getLaunchIntent and read once in onCreate.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

/**
 * Shows a web page (an agreement or statement) under the given header title.
 */
public class ExplainActivity extends BaseActivity {
    /**
     * These keys are shared by getLaunchIntent and onCreate; renaming only one side leaves the
     * title or URL null.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";

    public static Intent getLaunchIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, ExplainActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(TITLE));
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
