/*
 * Hosts a bank payment page in a WebView and reports its outcome to the launching activity as an
 * activity result. onCreate configures the WebView and loads the URL from the intent's extras, or
 * shows a blank text view instead when the intent carries no extras. After each page loads,
 * mViewClient reads the URL's Succeed query parameter: "Y" returns RESULT_CODE_FINISHED, any other
 * value returns RESULT_CODE_FAILED, and both finish the activity. Pressing back returns
 * RESULT_CODE_FAILED, so the caller sees a failure whenever the page never reports an outcome.
 */
package com.quavivik.pay.method.cmbc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavivik.pay.R;

public class CMBPayActivity extends Activity {

    /**
     * Extra key under which the caller passes the payment page URL; onCreate reads it and hands it
     * to loadUrl.
     */
    public static final String EXTRA_STRING_CMB_PAY_URL = "cmb_pay_url";
    public static final int REQUEST_CODE_START = 0xbe;
    /**
     * Result codes 504 and 505 are the only outcomes this activity sets, each with an empty
     * Intent.
     */
    public static final int RESULT_CODE_FAILED = 0x1f8;
    public static final int RESULT_CODE_FINISHED = 0x1f9;

    private WebView mWebView;
    private TextView mBlankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);
        mWebView = (WebView) findViewById(R.id.pay_webview);
        mBlankView = (TextView) findViewById(R.id.blank_content);

        mWebView.setVisibility(View.VISIBLE);
        mBlankView.setVisibility(View.GONE);

        // Only the presence of some extras selects this branch; the URL extra itself is read just
        // before loading.
        if (getIntent() != null
                && getIntent().getExtras() != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            // Scripts on the page may run and open new windows without a user gesture.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // Both clients are attached before loadUrl so that callbacks for the first page
            // already reach mViewClient, where the result is decided.
            mWebView.setWebViewClient(mViewClient);
            mWebView.setWebChromeClient(mChromeClient);

            mWebView.loadUrl(getIntent().getStringExtra(EXTRA_STRING_CMB_PAY_URL));
        } else {
            mBlankView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates alert handling to the default WebChromeClient behaviour.
     */
    final WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    final WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.i("", "cmb finished url:" + url);
            // Empty URLs and about:blank cannot carry a result, so they are skipped.
            if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                Uri uri = Uri.parse(url);
                // the bank reports the outcome through the "Succeed" query parameter
                if (uri.getQuery() != null && uri.getQueryParameter("Succeed") != null) {
                    if (uri.getQueryParameter("Succeed").equals("Y")) {
                        // The caller learns the outcome only from the result code; the Intent
                        // carries no extras.
                        setResult(RESULT_CODE_FINISHED, new Intent());
                        CMBPayActivity.this.finish();
                    } else {
                        setResult(RESULT_CODE_FAILED, new Intent());
                        CMBPayActivity.this.finish();
                    }
                }
            }
        }

        // This and the callbacks below only log and defer to the default WebViewClient; none of
        // them affects the result.
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            Log.i("", "cmb started url:" + url);
        }

        @Override
        public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
            super.onFormResubmission(webView, dontResend, resend);
            Log.i("", "cmb onFormResubmission:");
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Log.i("", "cmb received error:" + errorCode + " | " + description);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            Log.i("", "Event:" + event.getAction());
            return super.shouldOverrideKeyEvent(view, event);
        }
    };

    /**
     * Set before super so the finish triggered by the default back handling carries the failure
     * code.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_FAILED, new Intent());
        super.onBackPressed();
    }
}
