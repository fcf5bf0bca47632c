/*
 * Options for HJWebBrowserSDK.start; JSWebViewActivity reads requestedOrientation and
 * isShowActionBar from them.
 */
package com.quavivik.browser;

import com.quavivik.browser.option.BaseWebBrowserOptions;

/** Options of a page opened by HJWebBrowserSDK.start. */
public class WebBrowserOptions extends BaseWebBrowserOptions {

    public static class WebBrowserOptionsBuilder {
        private final WebBrowserOptions options = new WebBrowserOptions();

        public WebBrowserOptionsBuilder setRequestedOrientation(int orientation) {
            options.requestedOrientation = orientation;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowActionBar(boolean show) {
            options.isShowActionBar = show;
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy, so setters called after build still
         * change the built options.
         */
        public WebBrowserOptions build() {
            return options;
        }
    }
}
