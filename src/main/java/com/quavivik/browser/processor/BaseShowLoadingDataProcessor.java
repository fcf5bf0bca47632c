/*
 * Shows the shared LoadingManager dialog over the page's screen and always answers the page with
 * success.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

import common.LoadingManager;

/** A page's service_showLoading call: the loading dialog over the hosting screen. */
public class BaseShowLoadingDataProcessor implements JSEventProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackName, JSCallback callback) {
        // Only an Activity can host the dialog, so any other Context skips showing it, but the
        // page still gets success.
        if (context instanceof Activity) {
            LoadingManager.getInstance().show((Activity) context);
        }
        callback.onSuccess("");
    }
}
