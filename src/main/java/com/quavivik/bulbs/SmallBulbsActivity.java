/*
 * Full-screen browser for one url passed in the intent; the activity finishes at once when that
 * url is empty. Navigation, downloads and sharing are first offered to the SmallBulbsWebCallback
 * read from BulbCallbackManager, and the activity falls back to handling them itself when the
 * callback is null or declines. A WebViewClient keeps the loading bar, web view and error page in
 * step through the isLoadingError flag, which onReceivedError sets and onPageStarted and refresh
 * clear. As a JsBridge it runs scripts in the page on the UI thread, and onDestroy tears down the
 * WebView, releases the manager and removes session cookies.
 */
package com.quavivik.bulbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.bulbs.widget.LoadingBar;

import internal.BulbCallbackManager;
import internal.BulbEventHandler;
import internal.BulbTracker;
import internal.HybridWebChromeClient;
import internal.JsBridge;
import internal.SmallBulbsWebCallback;

public class SmallBulbsActivity extends FragmentActivity implements JsBridge {

    /**
     * Intent extra keys shared by startActivity and onCreate.
     */
    private static final String HTTP_URL = "http_url";
    private static final String WEB_TITLE = "web_title";

    private String urlString;
    private WebView mWebView;
    private LoadingBar loadingBar;
    private ImageButton btRefresh;
    private String titleStr;
    private boolean isLoadingError;

    private Button errorBtRefresh;
    private TextView headerText;
    private View error_page;
    private ImageButton back;
    private ImageButton btShare;
    /**
     * Read once in setupData; while it is null, each hook below uses its built-in behaviour.
     */
    private SmallBulbsWebCallback mSmallBulbsWebCallback = null;
    /**
     * Share values start empty, are filled by showShareButton and are passed to the callback when
     * the share button is clicked.
     */
    private String shareTitle = "";
    private String description = "";
    private String imageUrl = "";
    private String link = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_bulbs_webview);
        // setupData runs first so the callback is in place before any view or WebView hook can ask
        // for it.
        setupData();
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(HTTP_URL))) {
            urlString = intent.getStringExtra(HTTP_URL);
            titleStr = intent.getStringExtra(WEB_TITLE);
            // setupView must run before initWebView and before headerText is used, because it
            // finds mWebView and the header views.
            setupView();
            //设置桥接回调接口
            BulbCallbackManager.getInstance().bindActivity(SmallBulbsActivity.this);
            initWebView();
            // A non-empty title from the intent wins; otherwise onReceivedTitle fills the header
            // from the page.
            if (!TextUtils.isEmpty(titleStr)) {
                headerText.setText(titleStr);
            }
            mWebView.loadUrl(urlString);
        } else {
            //说明url为空了
            finish();
        }
    }

    /**
     * Reloads the page half a second later through refreshHandler rather than at once.
     */
    public void refreshLogin() {
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch the WebView.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mWebView.reload();
        }
    };

    /**
     * Launch helper; an empty or null url makes the new activity finish right after creation.
     */
    public static void startActivity(Context context, String url, String titleStr) {
        Intent intent = new Intent(context, SmallBulbsActivity.class);
        intent.putExtra(HTTP_URL, url);
        intent.putExtra(WEB_TITLE, titleStr);
        context.startActivity(intent);
    }


    private void setupData() {
        BulbCallbackManager.getInstance().attach(this);
        mSmallBulbsWebCallback = BulbCallbackManager.getInstance().getCallback();
    }

    private void setupView() {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        error_page = findViewById(R.id.error_page);
        errorBtRefresh = (Button) findViewById(R.id.refresh);
        headerText = (TextView) findViewById(R.id.header_text);
        mWebView = (WebView) findViewById(R.id.webview);
        btRefresh = (ImageButton) findViewById(R.id.bt_refresh);
        back = (ImageButton) findViewById(R.id.header_left_back_ib);
        btShare = (ImageButton) findViewById(R.id.bt_share);
        btRefresh.setOnClickListener(myClickListener);
        btShare.setOnClickListener(myClickListener);
        errorBtRefresh.setOnClickListener(myClickListener);
        back.setOnClickListener(myClickListener);
    }

    /**
     * Each id is checked separately; both refresh buttons call refresh(), and share does nothing
     * without a callback.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_refresh) {
                refresh();
            }
            if (v.getId() == R.id.bt_share) {
                if (mSmallBulbsWebCallback != null) {
                    mSmallBulbsWebCallback.share(shareTitle, description, imageUrl, link, SmallBulbsActivity.this);
                }
            }
            if (v.getId() == R.id.refresh) {
                refresh();
            }
            if (v.getId() == R.id.header_left_back_ib) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Before KitKat, images are held back while the page loads and are switched on in
        // onPageFinished.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 加载 主页面的宽高
        settings.setUseWideViewPort(true);
        // 页面缩放
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        //设置缓存：优先使用缓存，没有缓存时从网络上取数据
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUserAgentString(BulbTracker.buildUserAgent(this));
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setDownloadListener(new FileDownloadListener());
        // The event bridge name and handler class are passed to HybridWebChromeClient's
        // constructor.
        mWebView.setWebChromeClient(new EventWebChromeClient("hj_event", BulbEventHandler.class));
    }

    public class EventWebChromeClient extends HybridWebChromeClient {
        public EventWebChromeClient(String portraitEventBridgeName, Class portraitEventBridgeClz) {
            super(portraitEventBridgeName, portraitEventBridgeClz);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100 as the WebView reports it.
            loadingBar.setProgress(newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is shown only when no title came in with the intent.
            if (TextUtils.isEmpty(titleStr)) {
                headerText.setText(title);
            }
        }
    }

    class FileDownloadListener implements DownloadListener {

        private FileDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A true answer from shouldDownload means the callback took over, so nothing more is
            // done here.
            if (mSmallBulbsWebCallback == null) {
                startDownload(url);
            } else {
                if (mSmallBulbsWebCallback.shouldDownload(url)) {
                    //处理下载拦截，你将不在处理下载事件
                } else {
                    startDownload(url);
                }
            }
        }
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page stays hidden until onPageFinished decides between it and the error page.
            loadingBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            isLoadingError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
            // isLoadingError is cleared when each page load starts, and set again if it fails.
            if (isLoadingError) {
                // 加载失败时显示失败的view
                view.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                error_page.setVisibility(View.GONE);
            }
            // Turns on the images that initWebView held back on older releases; once the setting
            // is true this branch is skipped.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mSmallBulbsWebCallback == null) {
                openUrl(view, url);
            } else {
                if (!mSmallBulbsWebCallback.shouldOverrideUrl(view, url)) {
                    openUrl(view, url);
                }
            }
            return true;
        }

        private void openUrl(WebView view, String url) {
            // http and https urls load in this WebView; any other scheme, such as mailto:, goes to
            // an app through ACTION_VIEW and is dropped when no app can handle it.
            if (url.startsWith("http") || url.startsWith("https")) {
                mWebView.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //认为断网,加载失败
            loadingBar.setVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            // onPageFinished still fires after an error and reads this flag to keep the error page
            // showing.
            isLoadingError = true;
        }

    };

    private void startDownload(String url) {
        Uri uri = Uri.parse(url);
        Intent startDownLoad = new Intent(Intent.ACTION_VIEW, uri);
        // The download is dropped when no app handles the uri.
        if (startDownLoad.resolveActivity(getPackageManager()) != null) {
            startActivity(startDownLoad);
        }
    }


    Handler showShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btShare.setVisibility(View.VISIBLE);
        }
    };


    public void showShareButton(String shareTitle, String description, String imageUrl, String link) {
        // Share values are stored only when canShare agrees; otherwise earlier values stay. The
        // button stays hidden when no callback is set.
        if (mSmallBulbsWebCallback != null && mSmallBulbsWebCallback.canShare(shareTitle, description, imageUrl, link)) {
            // Posting through the handler moves the visibility change onto the main thread,
            // whatever thread calls this method.
            showShareHandler.sendEmptyMessage(0);
            this.shareTitle = shareTitle;
            this.description = description;
            this.imageUrl = imageUrl;
            this.link = link;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * 清除cookie
     */
    @SuppressWarnings("deprecation")
    private void clear() {
        // createInstance must come before getInstance on the older cookie API; only session
        // cookies are removed and persistent ones remain.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }


    private void refresh() {
        mWebView.reload();
        // Clears the error flag at once so the last failure does not carry over; onPageStarted
        // clears it again when loading begins.
        isLoadingError = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // All teardown steps share one try, so a failure is printed and the steps after it are
            // skipped.
            BulbCallbackManager.getInstance().release();
            if (mWebView != null) {
                mWebView.clearCache(true);
                mWebView.clearHistory();
                // The WebView is detached from the layout root before destroy is called on it.
                View rootView = getRootView(SmallBulbsActivity.this);
                if (rootView != null) {
                    ((ViewGroup) rootView).removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
                clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static View getRootView(Activity context) {
        // The first child of the content frame is the root view inflated by setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 重写onKeyDown 监听返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and closes the activity only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // 返回键退回
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void callMethod(final String script) {
        // Loading the javascript: url is posted to the UI thread, whatever thread calls this
        // method.
        if (mWebView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + script);
                }
            });
        }
    }
}
