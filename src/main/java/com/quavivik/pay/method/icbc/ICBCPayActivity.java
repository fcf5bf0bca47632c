/*
 * Renders caller-supplied HTML in a WebView for a bank payment and returns the caller's order id
 * when the user leaves. onCreate reads the HTML and order id from the intent, configures the
 * WebView and loads the markup directly, or shows the blank view when there are no extras. The
 * page callbacks only log, so no page ever ends the activity. Back is the only exit handled here,
 * and it always returns RESULT_CODE_FINISHED with the order id.
 */
package com.quavivik.pay.method.icbc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavivik.pay.R;

public class ICBCPayActivity extends Activity {

    /**
     * Extra key for the HTML string shown as the page content, not a URL.
     */
    public static final String EXTRA_STRING_FORM_DATA = "form_data";
    /**
     * Same key is used to read the order id and to return it in the result.
     */
    public static final String EXTRA_STRING_ORDER_ID = "order_id";

    public static final int REQUEST_CODE_START = 0xBF;
    public static final int RESULT_CODE_FINISHED = 0x203;

    private WebView mWebView;
    private TextView mBlankView;
    /**
     * Kept from onCreate until onBackPressed puts it into the result; null when the extra was
     * absent.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);
        mWebView = (WebView) findViewById(R.id.pay_webview);
        mBlankView = (TextView) findViewById(R.id.blank_content);

        mWebView.setVisibility(View.VISIBLE);
        mBlankView.setVisibility(View.GONE);

        if (getIntent() != null
                && getIntent().getExtras() != null) {
            String formData = getIntent().getStringExtra(EXTRA_STRING_FORM_DATA);
            orderId = getIntent().getStringExtra(EXTRA_STRING_ORDER_ID);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            mWebView.setWebViewClient(mViewClient);
            mWebView.setWebChromeClient(mChromeClient);

            // With a null base URL the markup has no site origin, so relative references in it
            // cannot resolve against a server.
            mWebView.loadDataWithBaseURL(null, formData, "text/html", "UTF-8", null);
        } else {
            mWebView.setVisibility(View.GONE);
            mBlankView.setVisibility(View.VISIBLE);
        }
    }

    final WebViewClient mViewClient = new WebViewClient() {
        // Only logs; unlike the CMB activity, no URL here ends the activity or sets a result.
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.d("", "Url finished:" + url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("", "started:" + url);
        }
    };

    /**
     * Only delegates confirm dialogs to the default WebChromeClient behaviour.
     */
    final WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    };

    @Override
    public void onBackPressed() {
        // The code is RESULT_CODE_FINISHED regardless of what the pages did, so the result reports
        // that the user left, not whether payment succeeded.
        setResult(RESULT_CODE_FINISHED, new Intent().putExtra(EXTRA_STRING_ORDER_ID, orderId));
        // finish() replaces super.onBackPressed(), so the result set above is the one returned.
        finish();
    }
}
