/*
 * Declares the built-in calls a web page can make through the WebView JavaScript bridge. Each
 * bridge method pairs a new model object of its own type with a processor supplied by a subclass,
 * and passes both, with the two function names, to the inherited runJSEvent. Subclasses choose
 * behaviour by returning processors, while this class fixes which call names exist. Adding a
 * built-in call takes a bridge method here plus an abstract getter for its processor.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;
import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;

import com.quavivik.js.JSEventProcessor;

/**
 * 框架内置的 JS 接口于此类声明
 */

public abstract class AbsWebBrowserJSEvent extends BaseWebBrowserJSEvent {

    /**
     * Pages call a bridge method by its Java name, so renaming any of these methods changes the
     * JavaScript API. The WebView calls them on its own background thread, not the main thread.
     */
    @JavascriptInterface
    public void tracetNo(final String nativeFunName, final String callJSFunName) {
        // Uses EmptyJSModelData, a model with no call-specific type, paired with the processor
        // from getTracetNoProcessor.
        runJSEvent(nativeFunName, callJSFunName, new EmptyJSModelData(), getTracetNoProcessor());
    }

    @JavascriptInterface
    public void service_showActionBar(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new ShowActionBarData(), getShowActionBarDataProcessor());
    }

    /**
     * Called on every bridge call, so an implementation may return a cached or a fresh processor.
     */
    public abstract BaseShowActionBarDataProcessor getShowActionBarDataProcessor();

    @JavascriptInterface
    public void service_hideActionBar(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new HideActionBarData(), getHideActionBarDataProcessor());
    }

    public abstract BaseHideActionBarDataProcessor getHideActionBarDataProcessor();

    @JavascriptInterface
    public void service_setBackgroundTransparent(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new SetBackgroundTransparentData(), getSetBackgroundTransparentDataProcessor());
    }

    public abstract BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor();

    @JavascriptInterface
    public void service_setBackgroundNotTransparent(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new SetBackgroundNotTransparentData(), getSetBackgroundNotTransparentDataProcessor());
    }

    public abstract BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor();

    @JavascriptInterface
    public void service_hideLoading(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new HideLoadingData(), getHideLoadingDataProcessor());
    }

    public abstract BaseHideLoadingDataProcessor getHideLoadingDataProcessor();

    @JavascriptInterface
    public void service_showLoading(final String nativeFunName, final String callJSFunName) {
        runJSEvent(nativeFunName, callJSFunName, new ShowLoadingData(), getShowLoadingDataProcessor());
    }

    public abstract BaseShowLoadingDataProcessor getShowLoadingDataProcessor();

    @JavascriptInterface
    public void service_getEnvironment(final String nativeFunName, final String callJSFunName) {
        // This one and tracetNo take the general JSEventProcessor type instead of a dedicated Base
        // processor class.
        runJSEvent(nativeFunName, callJSFunName, new ServiceEnvironment(), getServiceEnvironmentDataProcessor());
    }

    public abstract JSEventProcessor getServiceEnvironmentDataProcessor();

    public abstract JSEventProcessor getTracetNoProcessor();
}
