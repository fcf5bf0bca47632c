package com.quavivik.browser;

import com.quavivik.js.JSEvent;

/** Base of the browser's JS bridge objects; AbsWebBrowserJSEvent declares the built-in calls. */
public abstract class BaseWebBrowserJSEvent extends JSEvent {
}
