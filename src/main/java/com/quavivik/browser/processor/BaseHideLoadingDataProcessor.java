package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

import common.LoadingManager;

/** A page's service_hideLoading call: the loading dialog over the hosting screen. */
public class BaseHideLoadingDataProcessor implements JSEventProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackName, JSCallback callback) {
        LoadingManager.getInstance().dismiss();
        callback.onSuccess("");
    }
}
