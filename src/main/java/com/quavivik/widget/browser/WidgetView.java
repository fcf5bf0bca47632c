/*
 * Stacks a WidgetWebView and a centred minimize icon in a FrameLayout and relays the web view's
 * load events. On each event it first shows or hides the optional loading and refresh overlays. It
 * then passes the event to the listener from setWidgetStatusListener. minimizeWidget and
 * maximizeWidget swap which of the web view and the icon is visible, then notify the
 * OnWidgetWindowListener; tapping the icon maximizes. Most other methods pass straight through to
 * the web view. destroyWidget ends the web view's life, so no web view call may follow it.
 */
package com.quavivik.widget.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.widget.bi.BIParameter;

/**
 * A widget's container: its web page, a loading view while the page loads, a refresh view when it
 * fails, and a small icon that stands for the widget while it is minimized.
 */
public class WidgetView extends FrameLayout {

    /** The widget window: minimized, maximized, shown, hidden, closed, or a notice from the widget. */
    public interface OnWidgetWindowListener {
        void onMinimizeWidget();

        void onMaximizeWidget();

        void onShowWidget();

        void onHideWidget();

        void onCloseWidget();

        void onNotifyWidget(String msg);
    }

    /**
     * Created in the constructor and never replaced; every page call goes to it.
     */
    private final WidgetWebView webView;
    private final ImageView minWidgetImageView;
    private View loadingView;
    private View refreshView;
    /**
     * Optional. While it is null, load events still show and hide the overlays.
     */
    private OnWidgetStatusListener statusListener;
    private OnWidgetWindowListener windowListener;
    private BIParameter biParameter;

    public WidgetView(Context context) {
        this(context, null);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WidgetWebView(context);
        // Added first so that later children, the icon and the overlays, draw above it.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        minWidgetImageView = new ImageView(context);
        // Stays hidden until minimizeWidget.
        minWidgetImageView.setVisibility(GONE);
        minWidgetImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                maximizeWidget();
            }
        });
        addView(minWidgetImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // This internal listener keeps the overlays in step with loading. The outside listener is
        // held separately in statusListener, so setWidgetStatusListener does not replace this one.
        webView.setWidgetStatusListener(new OnWidgetStatusListener() {
            @Override
            public void onLoadStarted(WebView view, String url, Bitmap favicon) {
                show(loadingView, true);
                // A new load hides a refresh view left over from an earlier failure.
                show(refreshView, false);
                if (statusListener != null) {
                    statusListener.onLoadStarted(view, url, favicon);
                }
            }

            @Override
            public void onLoadSuccess(WebView view, String url) {
                show(loadingView, false);
                if (statusListener != null) {
                    statusListener.onLoadSuccess(view, url);
                }
            }

            @Override
            public void onLoadFailed(WebView view, int errorCode, String description, String failingUrl) {
                show(loadingView, false);
                show(refreshView, true);
                if (statusListener != null) {
                    statusListener.onLoadFailed(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    /**
     * Overlays are optional, so a null view is ignored.
     */
    private static void show(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Adds the overlay only if it has no parent yet, so setting the same view twice does not add
     * it twice. A view that already has another parent is left where it is. Either way it starts
     * hidden.
     */
    private void putOverlay(View v) {
        if (v.getParent() == null) {
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        v.setVisibility(GONE);
    }

    public WidgetWebView getWebView() {
        return webView;
    }

    public void open(Context context, String widgetKey) {
        webView.open(context, widgetKey);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void setWidgetOpenListener(WidgetWebView.OnWidgetOpenListener listener) {
        webView.setWidgetOpenListener(listener);
    }

    public void setWidgetStatusListener(OnWidgetStatusListener listener) {
        statusListener = listener;
    }

    public void setWidgetWindowListener(OnWidgetWindowListener listener) {
        windowListener = listener;
    }

    public void setLoadingView(View view) {
        // An earlier loading view stays in the layout but is no longer shown or hidden.
        loadingView = view;
        putOverlay(view);
    }

    public void setRefreshView(View view) {
        refreshView = view;
        putOverlay(view);
    }

    public void setMinWidgetDrawableId(int drawableId) {
        minWidgetImageView.setImageResource(drawableId);
    }

    public void hideMinWidgetImageView() {
        minWidgetImageView.setVisibility(GONE);
    }

    public void minimizeWidget() {
        // The web view is set GONE, not destroyed, so its page stays loaded for maximizeWidget.
        webView.setVisibility(GONE);
        minWidgetImageView.setVisibility(VISIBLE);
        if (windowListener != null) {
            windowListener.onMinimizeWidget();
        }
    }

    public void maximizeWidget() {
        webView.setVisibility(VISIBLE);
        minWidgetImageView.setVisibility(GONE);
        if (windowListener != null) {
            windowListener.onMaximizeWidget();
        }
    }

    /**
     * Only notifies the listener; the view is not hidden or destroyed here.
     */
    public void closeWidget() {
        if (windowListener != null) {
            windowListener.onCloseWidget();
        }
    }

    /**
     * WebView exposes an added interface to pages loaded after this call, not to the page already
     * shown.
     */
    public void addJavascript(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public void callJS(String function, String json) {
        webView.callJS(function, json);
    }

    public BIParameter getBIParameter() {
        return biParameter;
    }

    public void setBIParameter(BIParameter parameter) {
        biParameter = parameter;
    }

    /** Stops the widget's page and frees it. */
    public void destroyWidget() {
        webView.stopLoading();
        // Stops loading first, then replaces the page with a blank one before destroy.
        webView.loadUrl("about:blank");
        webView.destroy();
    }
}
