package com.quavivik.js;

import android.content.Context;

/** Handles one JS call on the main thread, with the call's model and a callback to the page. */
public interface JSEventProcessor {
    <D extends BaseJSModelData> void process(Context context, D data, String callbackName, JSCallback callback);
}
