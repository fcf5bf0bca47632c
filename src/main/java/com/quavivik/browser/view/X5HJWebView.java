package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The browser's web view: scripts and DOM storage on, as the app's pages need. */
public class X5HJWebView extends WebView {

    public X5HJWebView(Context context) {
        super(context);
        init();
    }

    public X5HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
