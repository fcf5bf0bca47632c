package com.quavivik.hjclass.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.hjclass.framework.BaseActivity;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of the app's web pages in a Cordova web view (messages, pay, order pages): the page
 * builds its content in initContent(), hands its web view and clients to init(), and loads with
 * loadUrl().
 */
public abstract class BaseMessageActivity extends BaseActivity implements CordovaInterface {

    protected CordovaWebView appView;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    /** Sets the content view and starts loading. */
    protected abstract void initContent();

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    /** Ends the web view's page when the screen closes. */
    protected void destroyWebView() {
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    /** Loads the page again. */
    protected void refresh() {
    }

    /** Uses this web view with these clients. */
    public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient chromeClient) {
        appView = webView;
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    public void loadUrl(String url) {
        if (appView != null) {
            appView.loadUrl(url);
        }
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
