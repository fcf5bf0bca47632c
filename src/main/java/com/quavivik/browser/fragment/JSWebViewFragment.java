/*
 * Builds a page screen in code as three full-size stacked layers: the web view, a loading page and
 * a failure page. Its JS event and options are not held in the arguments. init stores them in
 * BaseWebBrowserInstanceManager under a random key, and later reads go through that key until
 * onDestroy removes the entries. A failed flag set during loading decides, when the page finishes,
 * whether the failure page covers the web view.
 */
package com.quavivik.browser.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.JSEvent;

import java.util.UUID;

/**
 * A web page with the app's JS bridge (the page calls it as "HJApp"), a loading page while it loads
 * and a failure page with retry when it fails. The page's title goes to ActionBarCallbackManager.
 */
public class JSWebViewFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_KEY = "key";

    /** Sees the page's touches first; returning true keeps them from the page. */
    public interface WebViewOnOnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    private X5HJWebView webView;
    private LoadingPage loadingPage;
    private FailPage failPage;
    private WebViewOnOnTouchListener touchListener;
    private String url;
    /**
     * True once the main frame fails during the current load. It is reset when each load starts
     * and read when the load finishes.
     */
    private boolean failed;

    public static JSWebViewFragment newInstanse(String url, BaseWebBrowserJSEvent jsEvent) {
        return init(new JSWebViewFragment(), url, jsEvent, null);
    }

    /** Keeps the page's event and options in BaseWebBrowserInstanceManager under a key in the arguments. */
    protected static <F extends JSWebViewFragment> F init(F fragment, String url, BaseWebBrowserJSEvent jsEvent,
                                                           BaseWebBrowserOptions options) {
        // Only the key goes into the arguments, which the fragment manager keeps across
        // recreation. A restored fragment therefore finds the same entries while they remain in
        // the manager.
        String key = UUID.randomUUID().toString();
        BaseWebBrowserInstanceManager.getInstance().putJSEvent(key, jsEvent);
        BaseWebBrowserInstanceManager.getInstance().putFragmentWebBrowserOption(key, options);
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    private String key() {
        // Null when no arguments were set, and lookups then use a null key.
        return getArguments() == null ? null : getArguments().getString(ARG_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        BaseWebBrowserOptions options = BaseWebBrowserInstanceManager.getInstance().getFragmentWebBrowserOption(key());
        // Views stack in the order they are added, so the failure page, added last, draws over the
        // loading page and the web view.
        FrameLayout root = new FrameLayout(getActivity());
        webView = new X5HJWebView(getActivity());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingPage = new LoadingPage(getActivity(), options);
        root.addView(loadingPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        failPage = new FailPage(getActivity(), options);
        root.addView(failPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until a main-frame error.
        failPage.setIsVisible(false);
        failPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onCloseClicked() {
                getActivity().finish();
            }

            @Override
            public void onRetryClicked() {
                refreshWebView();
            }
        });
        if (options != null && options.isTransparentBackground()) {
            // Colour 0 is fully transparent, so whatever lies behind the fragment shows through
            // the page.
            webView.setBackgroundColor(0);
        }
        final X5HJWebBrowserCallbackHolder holder = new X5HJWebBrowserCallbackHolder(options);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returns false when there is no callback or the options are of another type, and
                // the WebView then loads the link itself.
                return holder.override(link);
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                // Each load starts clean, so a retry that succeeds no longer shows the failure
                // page.
                failed = false;
                loadingPage.setIsVisible(true);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                loadingPage.setIsVisible(false);
                // The WebView still calls onPageFinished after an error, so the failure page's
                // visibility is set again from the flag instead of being cleared.
                failPage.setIsVisible(failed);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of images, scripts or frames inside the page are ignored; only the main
                // document counts as a failed page.
                if (request.isForMainFrame()) {
                    failed = true;
                    loadingPage.setIsVisible(false);
                    failPage.setIsVisible(true);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ActionBarCallbackManager.getInstance().notifyTitleChanged(title);
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener this returns false, and the page gets every touch.
                return touchListener != null && touchListener.onTouch(v, event);
            }
        });
        JSEvent jsEvent = BaseWebBrowserInstanceManager.getInstance().getJSEvent(key());
        // With no stored event, the page gets no bridge object.
        if (jsEvent != null) {
            // attach comes before addJavascriptInterface, and both come before the first load,
            // because an injected object is visible only to pages loaded after the call.
            jsEvent.attach(getActivity(), webView);
            webView.addJavascriptInterface(jsEvent, JSEvent.INTERFACE_NAME);
        }
        // A null or empty URL loads nothing, and the web view stays blank.
        if (url != null && url.length() > 0) {
            X5WebViewUtils.loadUrlWithHeaders(getActivity(), webView, url);
        }
        return root;
    }

    /** Hands links to the options' WebViewCallback, when the page was given one. */
    private class X5HJWebBrowserCallbackHolder {
        private final BaseWebBrowserOptions options;

        X5HJWebBrowserCallbackHolder(BaseWebBrowserOptions options) {
            this.options = options;
        }

        boolean override(String link) {
            // The options object is captured once when the view is built. Because the same
            // instance is read on each link, a callback set on it later is still seen.
            return options instanceof X5WebBrowserOptions
                    && ((X5WebBrowserOptions) options).getWebViewCallback() != null
                    && ((X5WebBrowserOptions) options).getWebViewCallback().shouldOverrideUrlLoading(webView, link);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options are looked up by key on each resume, so a callback is found as long as the
        // entry is still in the manager.
        X5WebBrowserOptions.WebBrowserLifeCycleCallback callback = lifeCycleCallback();
        if (callback != null) {
            callback.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        X5WebBrowserOptions.WebBrowserLifeCycleCallback callback = lifeCycleCallback();
        if (callback != null) {
            callback.onPause(getActivity());
        }
    }

    /** Who performs a share asked for on this page (its X5WebBrowserOptions), or null. */
    public com.quavivik.browser.ShareInstance.ShareCallback getShareCallback() {
        BaseWebBrowserOptions options = BaseWebBrowserInstanceManager.getInstance().getFragmentWebBrowserOption(key());
        return options instanceof X5WebBrowserOptions ? ((X5WebBrowserOptions) options).getShareCallback() : null;
    }

    private X5WebBrowserOptions.WebBrowserLifeCycleCallback lifeCycleCallback() {
        BaseWebBrowserOptions options = BaseWebBrowserInstanceManager.getInstance().getFragmentWebBrowserOption(key());
        return options instanceof X5WebBrowserOptions
                ? ((X5WebBrowserOptions) options).getWebBrowserLifeCycleCallback() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The field is cleared after destroying, so refreshWebView then returns early.
            webView.destroy();
            webView = null;
        }
        // Reads as isRemoving() || (activity present and finishing). On a configuration change
        // neither holds, so the entries survive for the restored fragment, which reads the same
        // key.
        if (isRemoving() || getActivity() != null && getActivity().isFinishing()) {
            BaseWebBrowserInstanceManager.getInstance().removeJSEvent(key());
            BaseWebBrowserInstanceManager.getInstance().removeFragmentWebBrowserOption(key());
        }
    }

    public X5HJWebView getWebView() {
        return webView;
    }

    /** The view that shows the page (the web view itself). */
    public X5HJWebView getWebViewLayout() {
        return webView;
    }

    /** Loads the page again; the first url when nothing has loaded yet. */
    public void refreshWebView() {
        if (webView == null) {
            return;
        }
        // getUrl() is null before any page is set on the view. Only then, and only with a stored
        // URL, is the first URL loaded again with its headers; otherwise reload repeats the
        // current page.
        if (webView.getUrl() == null && url != null) {
            X5WebViewUtils.loadUrlWithHeaders(getActivity(), webView, url);
        } else {
            webView.reload();
        }
    }

    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener listener) {
        touchListener = listener;
    }

    /** One page back in the page's history, or closes the screen at its first page. */
    public void back() {
        // After following two links, for example, back steps one page. At the first page, or with
        // no web view left, it finishes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onBackPressed() {
        back();
    }
}
