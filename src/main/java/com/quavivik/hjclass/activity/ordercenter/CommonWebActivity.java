/*
 * Shows a web page in a Cordova web view, given a URL and an optional title in the intent extras.
 * initContent validates the URL first: an empty URL, an app-scheme link handed to SchemeActivity,
 * or a non-http/https/ftp address finishes the screen before any view is set up. Otherwise the URL
 * is URL-encoded, combined with the account token through ApiUrls.COMMON_WEB_URL_FORMAT, and
 * loaded. The web view client and chrome client share view state with the activity: the loading
 * views while a page loads, and an isLoadingError flag that decides whether the web view or the
 * error page shows when loading ends.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.message.BaseMessageActivity;
import com.quavivik.hjclass.activity.message.HJCordovaChromeClient;
import com.quavivik.hjclass.widgets.LoadingBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import o.ActivityNavigator;
import common.ActivityTransition;
import o.AccountManager2;
import common.ApiUrls;
import o.UserAgentUtils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

@Deprecated
public class CommonWebActivity extends BaseMessageActivity implements
        View.OnClickListener {

    private LoadingBar loadingBar;
    private View error_page;
    private View loading_page;
    private boolean isLoadingError;
    private Button bt_refresh;
    private ImageButton header_right_share;
    private TextView tv_title;

    private String urlString;
    private String title;
    public static final String COMMON_WEB_KEY_URL = "COMMON_WEB_KEY_URL";
    public static final String COMMON_WEB_KEY_TITLE = "COMMON_WEB_KEY_TITLE";

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_common_web);
        // getData returns true when the screen is already finishing, and returning here skips view
        // setup and loading for that closing activity.
        if (getData())
            return;

        setupView();
        setupData();
        try {
            urlString = String.format(ApiUrls.COMMON_WEB_URL_FORMAT, AccountManager2.getToken(this),
                    URLEncoder.encode(urlString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loadUrl(urlString);
    }


    /**
     * Returns true after finishing the activity (no intent, no URL, or a URL rejected by
     * checkURL), and false after storing the URL and the title.
     */
    private boolean getData() {
        Intent intent = getIntent();
        if (intent == null
                || TextUtils.isEmpty(intent.getStringExtra(COMMON_WEB_KEY_URL))) {
            finish();
            return true;
        } else {
            urlString = intent.getStringExtra(COMMON_WEB_KEY_URL);

            // 对未知scheme拦截处理
            if (!checkURL(urlString)) {
                finishActivity();
                return true;
            }

            title = intent.getStringExtra(COMMON_WEB_KEY_TITLE);
            return false;
        }
    }

    /**
     * 启动Activity
     */
    public static void startCommonWebActivity(Activity mFromActivity,
                                              String url, String title) {
        Intent mIntent = new Intent(mFromActivity, CommonWebActivity.class);
        mIntent.putExtra(COMMON_WEB_KEY_URL, url);
        mIntent.putExtra(COMMON_WEB_KEY_TITLE, title);
        mFromActivity.startActivity(mIntent);
        ActivityTransition.startAnimation(mFromActivity);
    }

    /**
     * Returns true only for a non-empty address that starts with http, https or ftp. App-scheme
     * links are opened in SchemeActivity and other schemes send the user to MainActivity; both
     * cases finish this screen and return false.
     */
    private boolean checkURL(String mURL) {

        if (mURL == null || mURL.length() == 0) {
            return false;
        }

        // This prefix test is case-sensitive and does not trim, unlike isNetworkAddress.
        if (mURL.indexOf("hujiangclass3://") == 0) {
            try {
                Intent intent = new Intent(this, SchemeActivity.class);
                intent.setData(Uri.parse(mURL));
                startActivity(intent);
                ActivityTransition.startAnimation(this);
            } catch (Exception e) {
            }
            finish();
            return false;
        }

        // 处理未知scheme
        if (!isNetworkAddress(mURL)) {
            MainActivity.start(this);
            finish();
            ActivityNavigator.finishAnimation(this);
            return false;
        }
        return true;

    }

    private boolean isNetworkAddress(String url) {
        try {
            if (url.trim().toLowerCase().indexOf("http://") == 0) {
                return true;
            }
            if (url.trim().toLowerCase().indexOf("https://") == 0) {
                return true;
            }
            if (url.trim().toLowerCase().indexOf("ftp://") == 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void setupData() {
    }

    private void setupView() {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        error_page = findViewById(R.id.error_page);
        loading_page = findViewById(R.id.loading_page);
        bt_refresh = (Button) findViewById(R.id.refresh);
        tv_title = (TextView) findViewById(R.id.header_text);
        header_right_share = (ImageButton) findViewById(R.id.header_right_share);
        // The client fields were built at construction time, before this assignment; their
        // callbacks read CommonWebActivity.this.appView, which by then holds the web view.
        appView = (CordovaWebView) findViewById(R.id.webview);

        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);

        // Runs after appView is looked up, because init wires the two client fields to it.
        initCordovaWebView();

        bt_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // The share button also calls refresh, so tapping it reloads the page and clears the error
        // state.
        header_right_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initCordovaWebView() {
        if (appView == null) {
            return;
        }
        WebSettings settings = appView.getSettings();
        // LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // The app's user agent is placed in front of the web view's default one, separated by a
        // slash.
        settings.setUserAgentString(UserAgentUtils.getUserAgent(this)
                + "/" + settings.getUserAgentString());
        init(appView, webViewClient, mCordovaChromeClient);

        // The webResult bridge is only registered on API 17 and above, where only
        // @JavascriptInterface methods such as jump2ClassIndex are exposed to page scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            appView.addJavascriptInterface(this, "webResult");
        }
    }

    @JavascriptInterface
    public void jump2ClassIndex() {
        // Broadcasts a request to refresh user data, then closes this screen.
        Intent i = new Intent("com.quavivik.action.need_refresh_user_data");
        sendBroadcast(i);

        finish();

    }

    CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, appView) {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start hides the web view behind the loading views until onPageFinished
            // decides what to show.
            setLoadingViewsVisibility(View.VISIBLE);
            CommonWebActivity.this.appView.setVisibility(View.GONE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoadingViewsVisibility(View.GONE);

            // isLoadingError is set by the two error callbacks and cleared only by refresh, so
            // after one failure every later finished page keeps showing the error page.
            if (isLoadingError) {
                CommonWebActivity.this.appView.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
            } else {
                CommonWebActivity.this.appView.setVisibility(View.VISIBLE);
                error_page.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (url.startsWith("hujiangclass3")) {
                    Intent intent = new Intent(CommonWebActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (isNetworkAddress(url)) {
                    CommonWebActivity.this.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The error page shows at once, and the flag keeps it visible when onPageFinished
            // runs.
            CommonWebActivity.this.appView.setVisibility(View.GONE);
            setLoadingViewsVisibility(View.GONE);

            error_page.setVisibility(View.VISIBLE);
            isLoadingError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            setLoadingViewsVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
            CommonWebActivity.this.appView.setVisibility(View.GONE);
            isLoadingError = true;
        }

    };

    HJCordovaChromeClient mCordovaChromeClient = new HJCordovaChromeClient(this, appView) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebChromeClient reports progress from 0 to 100, and that value is passed straight to
            // the loading bar.
            loadingBar.setProgress(newProgress);
        }
    };

    /**
     * The loading bar and the loading page are always shown or hidden together.
     */
    protected void setLoadingViewsVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
        loading_page.setVisibility(visibility);
    }

    @Override
    protected void refresh() {
        // The flag is cleared right after the reload is requested, before its callbacks arrive, so
        // a successful reload shows the web view again.
        appView.reload();
        error_page.setVisibility(View.GONE);
        isLoadingError = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history; only when there is none does it finish, and the key
        // event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView.canGoBack()) {
                appView.goBack();
                return true;
            }
            finishActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back button id closes the screen; the share id does nothing here.
        if (v.getId() == R.id.header_left_back_ib) {
            finishActivity();
        } else if (v.getId() == R.id.header_right_share) {

        }
    }

    @Override
    protected void destroyWebView() {
        // Lets the Cordova web view release itself when the base activity destroys the web view.
        appView.handleDestroy();
    }

    /**
     * finish activity
     */
    private void finishActivity() {
        finish();
    }

}
