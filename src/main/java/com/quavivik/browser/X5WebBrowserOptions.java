/*
 * Carries per-page settings that JSWebViewFragment reads through its key. Besides the inherited
 * flags, it holds action bar colours and three callbacks: the link override, the resume and pause
 * notices, and the share performer that ShareInstance reaches through the fragment. The builder
 * fills one instance, and build hands back that same object.
 */
package com.quavivik.browser;

import com.quavivik.browser.option.BaseWebBrowserOptions;

/** Options of a page shown in an X5JSWebViewFragment. */
public class X5WebBrowserOptions extends BaseWebBrowserOptions {

    private ActionBarOptions actionBarOptions;
    /**
     * The callbacks are transient, so Java serialization skips them and a deserialized copy has
     * them null. actionBarOptions, itself Serializable, is kept.
     */
    private transient X5HJWebBrowserSDK.WebViewCallback webViewCallback;
    private transient WebBrowserLifeCycleCallback lifeCycleCallback;
    private transient ShareInstance.ShareCallback shareCallback;

    /** Told when the page's screen comes to the front and leaves it. */
    public interface WebBrowserLifeCycleCallback {
        /**
         * Called from the fragment's onResume and onPause, after the fragment's own super calls,
         * with its current activity.
         */
        void onResume(android.app.Activity activity);

        void onPause(android.app.Activity activity);
    }

    public ActionBarOptions getActionBarOptions() {
        return actionBarOptions;
    }

    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    public WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return lifeCycleCallback;
    }

    /** Who performs a share asked for on this page; null leaves it to ShareInstance. */
    public ShareInstance.ShareCallback getShareCallback() {
        return shareCallback;
    }

    public static class X5WebBrowserOptionsBuilder {
        private final X5WebBrowserOptions options = new X5WebBrowserOptions();

        public X5WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions actionBarOptions) {
            options.actionBarOptions = actionBarOptions;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean share) {
            options.isShareDefaultMenu = share;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowActionBar(boolean show) {
            options.isShowActionBar = show;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean show) {
            options.isShowLoadingProgressBar = show;
            return this;
        }

        /**
         * Sets isTransparentBackground, which makes JSWebViewFragment set the web view's
         * background to colour 0.
         */
        public X5WebBrowserOptionsBuilder setIsTransparent(boolean transparent) {
            options.isTransparentBackground = transparent;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSupportLongPress(boolean support) {
            options.isSupportLongPress = support;
            return this;
        }

        public X5WebBrowserOptionsBuilder setRequestedOrientation(int orientation) {
            options.requestedOrientation = orientation;
            return this;
        }

        /**
         * When set, its shouldOverrideUrlLoading answer becomes the page's answer, and true keeps
         * the WebView from loading the link.
         */
        public X5WebBrowserOptionsBuilder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback callback) {
            options.webViewCallback = callback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback callback) {
            options.lifeCycleCallback = callback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setShareCallback(ShareInstance.ShareCallback callback) {
            options.shareCallback = callback;
            return this;
        }

        /**
         * Unset callbacks stay null, and each reader in JSWebViewFragment treats null as absent.
         */
        public X5WebBrowserOptions build() {
            return options;
        }
    }
}
