package common;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavivik.ocs.playv5.widget.OCSFeedBackDialog;

/**
 * The "HJApp" object of the satisfaction page: the page calls close(), onResult(json) with the
 * user's answer, and dismiss(); each is passed to the dialog's callback on the main thread.
 */
public class FeedbackJsBridge {
    private final WebView webView;
    private final OCSFeedBackDialog.FeedBackCallback callback;

    public FeedbackJsBridge(WebView webView, OCSFeedBackDialog.FeedBackCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @JavascriptInterface
    public void close() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                callback.close();
            }
        });
    }

    @JavascriptInterface
    public void onResult(final String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(data);
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                callback.onDismiss();
            }
        });
    }
}
