package com.quavivik.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JS bridge objects that a web page calls (added to the WebView under the name "HJApp").
 * A call's JSON is read into a new object of the model's class, and the processor runs on the main
 * thread with a callback that answers the page's callback function.
 */
public abstract class JSEvent {

    public static final String INTERFACE_NAME = "HJApp";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private WebView webView;

    /** Binds the event to the page it serves. */
    public void attach(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressWarnings("unchecked")
    public <D extends BaseJSModelData> void runJSEvent(String json, final String callbackName, D data,
                                                       final JSEventProcessor processor) {
        D model = data;
        if (data != null && !TextUtils.isEmpty(json)) {
            try {
                D parsed = (D) new Gson().fromJson(json, data.getClass());
                if (parsed != null) {
                    model = parsed;
                }
            } catch (RuntimeException e) {
                model = data;
            }
        }
        final D m = model;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (processor != null) {
                    processor.process(context, m, callbackName, new PageCallback(callbackName));
                }
            }
        });
    }

    /** Calls the page's function with one text argument, on the main thread. */
    public void callJS(final String function, final String argument) {
        if (webView == null || TextUtils.isEmpty(function)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(function + "(" + JSONObject.quote(argument) + ")", null);
            }
        });
    }

    private class PageCallback implements JSCallback {
        private final String function;

        PageCallback(String function) {
            this.function = function;
        }

        @Override
        public void onSuccess(String data) {
            callJS(function, answer(0, "", data));
        }

        @Override
        public void onFail(String message) {
            callJS(function, answer(-1, message, null));
        }

        private String answer(int status, String message, String data) {
            JSONObject o = new JSONObject();
            try {
                o.put("status", status);
                o.put("message", message == null ? "" : message);
                o.put("data", data == null ? "" : data);
            } catch (JSONException ignored) {
            }
            return o.toString();
        }
    }
}
