/*
 * In-app web page: initView puts the "title" extra on the toolbar and creates the WebView, and
 * initData then loads the "url" extra into it.
 */
package com.ds.scorpio.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ds.scorpio.R;

/**
 * 网页: the "title" and "url" extras
 */
public class MyWebView extends BaseActivity {
    private WebView web_view;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_view);
        initToolBar(getIntent().getStringExtra("title"));
        web_view = (WebView) findViewById(R.id.web_view);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        super.initData();
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
