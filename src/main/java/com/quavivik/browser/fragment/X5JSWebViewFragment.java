package com.quavivik.browser.fragment;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.option.BaseWebBrowserOptions;

/** The page fragment of the X5 pages: a JSWebViewFragment that may take X5WebBrowserOptions. */
public class X5JSWebViewFragment extends JSWebViewFragment {

    public static X5JSWebViewFragment newInstanse(String url, BaseWebBrowserJSEvent jsEvent) {
        return init(new X5JSWebViewFragment(), url, jsEvent, null);
    }

    public static X5JSWebViewFragment newInstanse(String url, BaseWebBrowserJSEvent jsEvent,
                                                  X5WebBrowserOptions options) {
        return init(new X5JSWebViewFragment(), url, jsEvent, options);
    }

    /** With any browser options (those of HJWebBrowserSDK.start too). */
    public static X5JSWebViewFragment newInstance(String url, BaseWebBrowserJSEvent jsEvent,
                                                  BaseWebBrowserOptions options) {
        return init(new X5JSWebViewFragment(), url, jsEvent, options);
    }
}
