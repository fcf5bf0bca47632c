package com.quavivik.browser;

/** The JS bridge of pages shown in an X5JSWebViewFragment; the same calls as WebBrowserJSEvent. */
public class X5WebBrowserJSEvent extends WebBrowserJSEvent {
}
