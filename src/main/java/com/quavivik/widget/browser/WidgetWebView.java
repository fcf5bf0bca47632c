/*
 * Opens a widget in two stages: open asks WidgetAPI for the widget's manifest by key, then loads
 * the manifest's entry page with the key added as a query parameter. The open listener hears how
 * that store request went. The status listener hears the later page load, reported by the
 * WebViewClient set up in the constructor. callJS carries native answers back into the loaded
 * page.
 */
package com.quavivik.widget.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.widget.WidgetAPI;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import org.json.JSONObject;

import java.util.Map;

import common.ResponseCallback2;

/** The web view of a widget: opens a widget by key from the widget store and loads its entry page. */
public class WidgetWebView extends WebView {

    /** The opening of a widget: started, opened with its manifest, or failed. */
    public interface OnWidgetOpenListener {
        void onWidgetOpenStarted(String widgetKey);

        void onWidgetOpenSuccess(WidgetManifest manifest);

        void onWidgetOpenFailed(int errorCode, WidgetResponse rawData, Map<String, String> headers, boolean isLocalData,
                                long usedToQueryAppInfo, String errorMsg);
    }

    /**
     * Both listeners are optional; while one is null its events are simply dropped.
     */
    private OnWidgetOpenListener openListener;
    private OnWidgetStatusListener statusListener;

    @SuppressLint("SetJavaScriptEnabled")
    public WidgetWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            // Reset at every page start and set only by main-frame errors, so the finish callback
            // after a failed load reports no success.
            private boolean failed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                if (statusListener != null) {
                    statusListener.onLoadStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (statusListener != null && !failed) {
                    statusListener.onLoadSuccess(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of subresources such as images or scripts are ignored, so they neither
                // mark the page failed nor reach the listener.
                if (request.isForMainFrame()) {
                    failed = true;
                    if (statusListener != null) {
                        // The description is a CharSequence; String.valueOf turns it into a
                        // String, and a null one into "null".
                        statusListener.onLoadFailed(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                                request.getUrl().toString());
                    }
                }
            }
        });
    }

    public void setWidgetOpenListener(OnWidgetOpenListener listener) {
        openListener = listener;
    }

    public void setWidgetStatusListener(OnWidgetStatusListener listener) {
        statusListener = listener;
    }

    /** Asks the widget store for the widget and loads its entry page (with the widget key). */
    public void open(Context context, final String widgetKey) {
        if (openListener != null) {
            openListener.onWidgetOpenStarted(widgetKey);
        }
        WidgetAPI.requestWidgetUrl(context, widgetKey, new ResponseCallback2<WidgetResponse>() {
            @Override
            public void onSuccess(int statusCode, WidgetResponse data, Map<String, String> headers, boolean fromCache,
                                  long spentTime, String requestId) {
                // A delivered answer still counts as a failure when its status is not 0, it has no
                // manifest, or the manifest has no entry page; it is then routed to onFail with
                // the store's message in the last argument.
                if (data.getStatus() != 0 || data.getData() == null || data.getData().getEntryPage() == null) {
                    onFail(statusCode, data, headers, fromCache, spentTime, data.getMessage());
                    return;
                }
                if (openListener != null) {
                    openListener.onWidgetOpenSuccess(data.getData());
                }
                // For entry page "index.html?x=1" and key "k1" this loads
                // "index.html?x=1&widgetKey=k1", with the key encoded by Uri.
                loadUrl(Uri.parse(data.getData().getEntryPage()).buildUpon()
                        .appendQueryParameter("widgetKey", widgetKey).build().toString());
            }

            @Override
            public void onFail(int statusCode, WidgetResponse data, Map<String, String> headers, boolean fromCache,
                               long spentTime, String requestId) {
                if (openListener != null) {
                    // The last argument reaches the listener as errorMsg: the store's message when
                    // routed from onSuccess, the request id otherwise.
                    openListener.onWidgetOpenFailed(statusCode, data, headers, fromCache, spentTime, requestId);
                }
            }
        });
    }

    /** Calls a page function with a JSON argument. */
    public void callJS(String function, String json) {
        if (function == null || function.isEmpty()) {
            return;
        }
        // JSONObject.quote turns the JSON into a JavaScript string literal, so function "cb" with
        // {"a":1} runs cb("{\"a\":1}") and the page receives a string to parse; null JSON becomes
        // "".
        evaluateJavascript(function + "(" + JSONObject.quote(json == null ? "" : json) + ")", null);
    }
}
