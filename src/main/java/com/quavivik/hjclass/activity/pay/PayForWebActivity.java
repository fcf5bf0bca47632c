/*
 * Shows a payment web page in a Cordova web view. initContent reads the target URL from the
 * launching intent, sends app-scheme and non-network addresses elsewhere, appends the xb value,
 * wraps the result in the pay URL template with the user id, and loads it. The web view client and
 * chrome client switch among the loading views, the page and the error page, and they share the
 * isLoadingError flag: onPageStarted clears it, onReceivedError sets it, and onPageFinished reads
 * it. The page can call paySuccess through the "webResult" JavaScript interface to broadcast a
 * request to refresh user data.
 */
package com.quavivik.hjclass.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.message.BaseMessageActivity;
import com.quavivik.hjclass.activity.message.HJCordovaChromeClient;
import com.quavivik.hjclass.widgets.LoadingBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import o.ActivityNavigator;
import o.AccountManager2;
import common.ActivityTransition;
import common.ApiUrls;
import o.UserAgentUtils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class PayForWebActivity extends BaseMessageActivity implements View.OnClickListener {

    /**
     * Intent extra keys; KEY_XB holds the xb value as a string, because the three-argument starter
     * turns the int into text with xb + "".
     */
    public static final String KEY_XB = "XB";
    public static final String KEY_URL = "c_url";
    
    private LoadingBar loadingBar;
    
    private View errorPage;
    
    private Button btRefresh;
    
    private ImageButton headerRightShare;

    private View loadingPage;
    
    private String urlString;
    
    /**
     * Set only by onReceivedError and cleared on page start and on refresh; onPageFinished reads
     * it to choose between the web view and the error page.
     */
    private boolean isLoadingError;
    
    HJCordovaChromeClient mCordovaChromeClient = new HJCordovaChromeClient(this, appView) {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100, and it goes straight to the loading bar.
            loadingBar.setProgress(newProgress);
        }
    };
    
    CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, appView) {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            setLoadingViewsVisibility(View.VISIBLE);
            // The web view stays hidden behind the loading page until onPageFinished decides
            // whether to show it or the error page.
            appView.setVisibility(View.GONE);
            isLoadingError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoadingViewsVisibility(View.GONE);
            
            if (isLoadingError) {
                appView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            } else {
                appView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            } else {
                
                // http and https links are loaded into this same web view, and returning true
                // stops WebView from also handling the navigation.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时不继续加载
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            // The error page appears at once, and setting the flag keeps the following
            // onPageFinished from switching back to the web view.
            setLoadingViewsVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            appView.setVisibility(View.GONE);
            isLoadingError = true;
        }
        
    };
    
    @Override
    protected void initContent() {
        setContentView(R.layout.activity_pay_for_web);
        setupView();
        setupData();
        
        // setupView has already run, so the views and the web view are initialized even when the
        // activity finishes here for a missing URL.
        Intent intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(KEY_URL))) {
            finish();
            return;
        }
        
        urlString = intent.getStringExtra(KEY_URL);
        
        // When checkURL returns false it has already started another activity and called finish
        // itself.
        if (!checkURL(urlString)) {
            finishActivity();
            return;
        }
        
        String tick = intent.getStringExtra(KEY_XB);
        if (!TextUtils.isEmpty(tick)) {
            urlString += (urlString.contains("?") ? "&" : "?") + "xb=" + tick;
        }
        
        try {
            urlString = String.format(ApiUrls.PAY_URL_FORMAT, AccountManager2.getUserId(this), URLEncoder.encode(urlString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loadUrl(urlString);
    }

    /**
     * Starts this page with a URL and an xb value; the overload below omits xb, so nothing is
     * appended.
     */
    public static void startPayForWebActivity(Activity activity, String url, int xb) {
        Intent intent = new Intent(activity, PayForWebActivity.class);
        intent.putExtra(KEY_XB, xb + "");
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
        ActivityTransition.applyEnterTransition(activity);
    }
    
    public static void startPayForWebActivity(Activity activity, String url) {
    	Intent intent = new Intent(activity, PayForWebActivity.class);
    	intent.putExtra(KEY_URL, url);
    	activity.startActivity(intent);
    	ActivityTransition.applyEnterTransition(activity);
    }
    
    private boolean checkURL(String url) {
        if(url == null || url.length() == 0) {
            return false;
        }

        // A URL that starts with this scheme is handed to SchemeActivity as its data. Any
        // exception while starting it is swallowed, and this activity finishes either way.
        if(url.indexOf("hujiangclass3://") == 0) {
            try {
                Intent intent = new Intent(this, SchemeActivity.class);
                intent.setData(Uri.parse(url));
                this.startActivity(intent);
                ActivityTransition.applyEnterTransition(this);
            } catch (Exception e) {
            }

            finish();
            return false;
        }

        // Any other address that is not a network address opens MainActivity, finishes this page
        // and returns home through ActivityNavigator.
        if(!isNetworkAddress(url)) {
            MainActivity.start(this);
            finish();
            ActivityNavigator.backToHome(this);
            return false;
        }
        return true;
    }

    private boolean isNetworkAddress(String address) {
        try {
            String addr = address.trim().toLowerCase();
            if(addr.indexOf("http://") == 0) {
                return true;
            } else if(addr.indexOf("https://") == 0) {
                return true;
            } else if(addr.indexOf("ftp://") == 0) {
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
        errorPage = findViewById(R.id.error_page);
        loadingPage = findViewById(R.id.loading_page);
        btRefresh = (Button) findViewById(R.id.refresh);
        headerRightShare = (ImageButton) findViewById(R.id.header_right_share);
        // appView must be assigned before initCordovaWebView, which returns early when the view is
        // missing.
        appView = (CordovaWebView) findViewById(R.id.webview);
        initCordovaWebView();
        btRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
        // The header share button also reloads the page instead of sharing.
        headerRightShare.setOnClickListener(new OnClickListener() {
			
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

        //不使用缓存
        WebSettings setting = appView.getSettings();
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        // Worked example: prefix "P" and a default agent of "Mozilla/5.0 ..." give "P/Mozilla/5.0
        // ...".
        setting.setUserAgentString(UserAgentUtils.getUserAgentPrefix() + "/" + setting.getUserAgentString());

        // Passes the view and both clients defined above to the inherited init, which wires the
        // page callbacks.
        init(appView, webViewClient, mCordovaChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the interface is never added, so page script cannot reach paySuccess
            // there.
            appView.addJavascriptInterface(this, "webResult");
        }
    }
    
    /**
     * Page script calls this as webResult.paySuccess(). WebView invokes it off the UI thread, and
     * it only sends a broadcast.
     */
    @JavascriptInterface
    public void paySuccess() {
    	Intent intent = new Intent("com.quavivik.action.need_refresh_user_data");
    	sendBroadcast(intent);
    }
    
    /**
     * 设置加载视图的可见性
     * 
     * @param visibility
     */
    private void setLoadingViewsVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
        loadingPage.setVisibility(visibility);
    }

    @Override
    protected void refresh() {
        // The reload triggers onPageStarted, which shows the loading views. The error page and
        // flag are also cleared here so a retry starts from a clean state.
        appView.reload();
        errorPage.setVisibility(View.GONE);
        isLoadingError = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web history. With no history left, the page finishes and the
            // key is still passed to super.
            if (appView.canGoBack()) {
                appView.goBack();
                return true;
            } else {
                finishActivity();
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	return super.dispatchTouchEvent(ev);
        
    }

    @Override
    public void onClick(View v) {
        // Only the header back button acts here; the refresh button has its own listener set in
        // setupView.
        switch (v.getId()) {
            case R.id.header_left_back_ib: {
                finishActivity();
                break;
            }

            case R.id.refresh:
                break;
        }
    }

    @Override
    protected void destroyWebView() {
        appView.handleDestroy();
    }
    
    private void finishActivity(){
        finish();
    }
}
