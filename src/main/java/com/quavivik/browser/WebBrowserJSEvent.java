/*
 * Supplies the default processor for each built-in JS bridge call. Each getter builds a new
 * processor on every call. The two background processors capture whatever getWebView() returns at
 * that moment. The environment call replies with a JSON string, and the trace number call replies
 * with an empty string.
 */
package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

import org.json.JSONException;
import org.json.JSONObject;

import common.EnvironmentProvider;

/** The browser's JS bridge with the built-in calls handled; screens subclass it to add their own calls. */
public class WebBrowserJSEvent extends AbsWebBrowserJSEvent {

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor() {
        return new BaseShowActionBarDataProcessor();
    }

    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor() {
        return new BaseHideActionBarDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor() {
        // The processor gets the web view that is current when this getter runs, not when it
        // processes.
        return new BaseSetBackgroundTransparentDataProcessor(getWebView());
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor() {
        return new BaseSetBackgroundNotTransparentDataProcessor(getWebView());
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor() {
        return new BaseHideLoadingDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor() {
        return new BaseShowLoadingDataProcessor();
    }

    /** Answers the page with the service environment and the app version. */
    @Override
    public JSEventProcessor getServiceEnvironmentDataProcessor() {
        return new JSEventProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackName,
                                                            JSCallback callback) {
                // The reply looks like {"environment":"<enum name>","appVersion":"<version>"}.
                // org.json's put drops a key whose value is null, so a null app version leaves
                // that key out.
                JSONObject o = new JSONObject();
                try {
                    o.put("environment", EnvironmentProvider.getInstance().getEnvironment().name());
                    o.put("appVersion", EnvironmentProvider.getInstance().getAppVersion());
                } catch (JSONException ignored) {
                }
                // A JSONException is swallowed and whatever was put so far is still sent, so this
                // processor answers with onSuccess, never with a failure.
                callback.onSuccess(o.toString());
            }
        };
    }

    /** The page's trace number call; the app keeps no trace numbers, so it answers empty. */
    @Override
    public JSEventProcessor getTracetNoProcessor() {
        return new JSEventProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackName,
                                                            JSCallback callback) {
                // Every request succeeds with an empty string, and the request data is ignored.
                callback.onSuccess("");
            }
        };
    }
}
