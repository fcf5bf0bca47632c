/*
 * Exposes one JavaScript-callable method to the web view. When a page calls it, runJSEvent is
 * handed an empty TrainingListData model and a processor that opens OralListActivity. Neither the
 * callback id nor the JSON payload affects what the processor does.
 */
package com.quavivik.hjclass.jsevent;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.hjclass.spoken.train.OralListActivity;
import com.quavivik.js.BaseJSModelData;

import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

public class TrainingListJSEvent extends X5WebBrowserJSEvent {
    @JavascriptInterface
    public void another_exam_action(String callbackId, String json) {
        runJSEvent(callbackId, json, new TrainingListData(), new JSEventProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                    JSCallback callback) {
                // The three "-1" arguments are fixed literals, and the callback passed in is never
                // invoked here.
                OralListActivity.Companion.start(context, "-1", "-1", "-1");
            }
        });
    }

    /**
     * Empty model with no fields, so whatever JSON the page sends gives this handler nothing to
     * read.
     */
    public class TrainingListData implements BaseJSModelData {}
}
