/*
 * Turns a page's show request into a call on the hosting ActionBarActivity; any other kind of
 * Context is left as it is.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

/** A page's service_showActionBar call: the hosting screen's action bar is shown. */
public class BaseShowActionBarDataProcessor implements JSEventProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackName, JSCallback callback) {
        if (context instanceof ActionBarActivity) {
            ((ActionBarActivity) context).setActionBarVisible(true);
        }
        // Success is reported even when nothing was shown, so the page cannot tell the two cases
        // apart.
        callback.onSuccess("");
    }
}
