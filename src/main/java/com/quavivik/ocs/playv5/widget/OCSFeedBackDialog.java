/*
 * Dialog that shows a feedback page in a web view and closes itself through an exit button.
 * Construction inflates the layout, sets up the web view and its JavaScript bridge, then loads the
 * page. With no URL, a bundled asset page gets the tenant id, the URL-encoded user sign and an
 * environment code as query parameters. Otherwise account data is synced first, and the URL is
 * loaded with headers once syncing finishes. Page actions reach FeedBackCallback through the
 * bridge named HJApp.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.player.R;

import java.net.URLEncoder;

import common.EnvironmentProvider;
import common.FeedbackJsBridge;
import core.LayoutParamsFactory;
import common.OCSManager;

/**
 * 练习反馈入口popup
 */
public class OCSFeedBackDialog
        extends Dialog {

    private ImageView exitButton;

    private View contentView;

    private X5HJWebView webView;

    private String url;

    private FeedBackCallback callback;

    public OCSFeedBackDialog(Context context) {
        super(context, R.style.ocs_feedback_dialog);
        initView(context);
    }

    public OCSFeedBackDialog(Context context, String url) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        initView(context);
    }

    /**
     * callback is assigned before initView, so initWebView keeps it instead of installing the
     * default.
     */
    public OCSFeedBackDialog(Context context, String url, FeedBackCallback callback) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        this.callback = callback;
        initView(context);
    }

    public void setContentBackground(int color) {
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    public void setCallback(FeedBackCallback callback) {
        this.callback = callback;
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.ocs_feedback_dialog, null);
        this.setContentView(contentView);
        initWebView();
        exitButton = (ImageView) findViewById(R.id.btn_exit);
        // Requires a current item; its user sign and tenant id go into the asset page URL.
        String userSign = OCSManager.getInstance().getCurrentItem().mXUserSign;
        String tenantId = OCSManager.getInstance().getCurrentItem().mXTenantID;

        HJEnvironment envType = EnvironmentProvider.getInstance().getEnvironment();
        // Environment code for the page: beta is 1, alpha is 2, and release or any other value is
        // 0.
        int env = 0;
        if (HJEnvironment.ENV_BETA.equals(envType)) {
            env = 1;
        } else if (HJEnvironment.ENV_ALPHA.equals(envType)) {
            env = 2;
        } else if (HJEnvironment.ENV_RELEASE.equals(envType)) {
            env = 0;
        }
        try {
            // A null or empty URL selects the bundled page.
            if (TextUtils.isEmpty(url)) {
                // A null user sign or an unknown charset name makes encode throw. The catch below
                // prints it and nothing loads, although the exit button is still wired afterward.
                webView.loadUrl(
                        "file:///android_asset/feedback/index.html?tenantId=" + tenantId + "&userSign=" + URLEncoder.encode(userSign, "utf8") + "&envType=" + env);
            } else {
                X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {

                    @Override
                    public void finish() {
                        // Loading waits until the account sync reports that it has finished.
                        X5WebViewUtils.loadUrlWithHeaders(getContext(), webView, url);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutParamsFactory.onClickView(v);

                dismiss();
            }
        });

    }

    public void hideExitButton() {
        if (exitButton != null) {
            exitButton.setVisibility(View.GONE);
        }
    }

    public void setExitIcon(int resId) {
        if (exitButton != null) {
            exitButton.setImageResource(resId);
        }
    }

    private void initWebView() {
        webView = (X5HJWebView) findViewById(R.id.webview);
        // The bridge forwards to the current callback, so one set later through setCallback is
        // used too. Without one, only onDismiss acts, and it closes the dialog.
        if (callback == null) {
            callback = new FeedBackCallback() {
                @Override
                public void close() {

                }

                @Override
                public void onResult(String data) {

                }

                @Override
                public void onDismiss() {
                    dismiss();
                }
            };
        }
        webView.addJavascriptInterface(new FeedbackJsBridge(webView, new FeedBackCallback() {
            @Override
            public void close() {
                callback.close();
            }

            @Override
            public void onResult(String data) {
                callback.onResult(data);
            }

            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        }), "HJApp");
    }

    public interface FeedBackCallback {

        void close();

        void onResult(String data);

        void onDismiss();
    }
}
